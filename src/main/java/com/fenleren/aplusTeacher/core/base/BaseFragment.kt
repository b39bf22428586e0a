package com.fenleren.aplusTeacher.core.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren

/**
 * Inflates layoutRes() as the fragment's view.
 */
abstract class BaseFragment : Fragment() {

    // Work on these scopes is cancelled with the view, and the scopes stay usable when the view
    // is created again (for example on returning to a tab).
    val scopeMain = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    val scopeIO = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    abstract fun layoutRes(): Int

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(layoutRes(), container, false)

    override fun onDestroyView() {
        scopeMain.coroutineContext.cancelChildren()
        scopeIO.coroutineContext.cancelChildren()
        super.onDestroyView()
    }
}
