/*
 * A frame layout that takes every touch from its children and lets a vertical drag slide it by
 * rewriting its top margin. The margin is kept at or below zero and never so negative that less
 * than trans_video_height of the screen height stays covered. The margin limits come from sizes
 * read once in each constructor.
 */
package taldator.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import yusi.tv.taldator.R

class AvFrameLayout : FrameLayout {
    var mChildView: View? = null
    var lastY = 0
    var mTransVideoHeight: Int = 0
    var mDisplayHeigh: Int = 0

    constructor(context: Context) : super(context) {
        initSizes(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initSizes(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initSizes(context)
    }

    private fun initSizes(context: Context) {
        mTransVideoHeight = context.resources.getDimensionPixelOffset(R.dimen.trans_video_height)
        // The usable height is the screen height minus the status bar. It is used as the layout's
        // full extent when limiting how far it can move up.
        mDisplayHeigh =
            context.resources.displayMetrics.heightPixels - statusBarHeight
    }

    // Reads the system status bar height via reflection, falling back to 75px.
    private val statusBarHeight: Int
        get() {
            try {
                val resourceClass = Class.forName("com.android.internal.R\$dimen")
                val resourceInstance = resourceClass.newInstance()
                val resourceField = resourceClass.getField("status_bar_height")
                val resourceId = resourceField[resourceInstance].toString().toInt()
                return resources.getDimensionPixelSize(resourceId)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return 75
        }

    override fun onFinishInflate() {
        super.onFinishInflate()
        mChildView = getChildAt(0)
    }

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        // Returning true for every event routes all gestures to onTouchEvent, so child views never
        // handle them.
        return true
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val eventY = event.y.toInt()
        when (event.action) {
            MotionEvent.ACTION_DOWN -> lastY = eventY
            MotionEvent.ACTION_MOVE -> {
                // The offset is measured from the y recorded on ACTION_DOWN.
                val moveDelta = eventY - lastY
                // This cast throws unless the parent supplies margin-capable layout params.
                val lp = layoutParams as ViewGroup.MarginLayoutParams
                lp.topMargin = moveDelta + top
                // For example, with a display of 1800 and a trans height of 400, the margin floor
                // is -1400, which leaves 400px visible.
                if ((mDisplayHeigh + lp.topMargin) < mTransVideoHeight) {
                    lp.topMargin = -(mDisplayHeigh - mTransVideoHeight)
                }
                // This stops the layout from moving below its resting position.
                if (lp.topMargin >= 0) {
                    lp.topMargin = 0
                }
                layoutParams = lp
            }
        }
        // Consuming the down event keeps the following move events coming to this view.
        return true
    }
}
