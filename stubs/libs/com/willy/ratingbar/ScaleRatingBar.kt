// Stands in for com.willy.ratingbar.ScaleRatingBar (the SimpleRatingBar library), which no package
// registry serves. The app only sets `rating` and reads it, so a plain RatingBar does the work.
package com.willy.ratingbar

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatRatingBar

class ScaleRatingBar(context: Context, attrs: AttributeSet?) : AppCompatRatingBar(context, attrs)
