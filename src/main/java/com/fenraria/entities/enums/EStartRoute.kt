/*
 * The four values getStartRoute can return, one for each possible starting flow.
 */
package com.fenraria.entities.enums

enum class EStartRoute {
    LOGIN_ROUTE,
    USER_ROUTE,
    VISITOR_ROUTE,
    LANGUAGE_ROUTE
}
