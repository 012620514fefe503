/*
 * Models one text item on the drawing: its string, size, color and placement, plus a padded
 * rectangle used for touch tests. The position is kept in a local frame tied to the rotation in
 * effect at creation (rotateDegree) around a pivot. DrawHelper maps that position to and from
 * screen space for whatever rotation is current. isInIt and isCanRotate turn a touch into
 * text-relative coordinates and then compare it with bounds. Bounds are only remeasured at init,
 * setText and setFontSize; setSize and setTextRaw change the fields without remeasuring.
 */
package com.melrenia.android.text

import android.graphics.Paint
import android.graphics.Rect
import com.melrenia.android.drawview.drawview.BaseIdView
import com.melrenia.android.drawview.drawview.DrawHelper
import com.melrenia.android.drawview.drawview.GraffitiColor

class GraffitiText(private var text: String?, private var size: Float, private var color: GraffitiColor?, textRotate: Int, private val rotateDegree: Int, private var posX: Float, private var posY: Float,
                            private var pivotX: Float, private var pivotY: Float) : BaseIdView() {
    /**
     * Extra rotation on top of the view-versus-creation rotation difference, subtracted during hit
     * tests.
     */
    private var currentRotate: Float  =  textRotate.toFloat()
    private val bounds: Rect = Rect()

    init {
        resetBounds()
    }

    fun getCurrentRotate(): Float {
        return currentRotate
    }

    fun setColor(color: GraffitiColor?) {
        this.color = color
    }

    fun setText(text: String) {
        this.text = text
        resetBounds()
    }

    fun setCurrentRotate(currentRotate: Float) {
        this.currentRotate = currentRotate
    }

    fun getText(): String? {
        return text
    }

    fun setSize(size: Float) {
        this.size = size
    }

    fun getSize(): Float {
        return size
    }

    fun getColor(): GraffitiColor? {
        return color
    }

    fun getRotateDegree(): Int {
        return rotateDegree
    }

    fun getPosX(): Float {
        return posX
    }

    fun getPosY(): Float {
        return posY
    }

    fun getPivotX(): Float {
        return pivotX
    }

    fun getPivotY(): Float {
        return pivotY
    }

    fun getTextNotNull(): String { return text!! }

    /**
     * Measures with the shared static paint, so size and style are set right before each
     * measurement. text must be non-null or the !! throws, including from init.
     */
    private fun resetBounds() {
        sPaint.textSize = size
        sPaint.style = Paint.Style.FILL
        sPaint.getTextBounds(text, 0, text!!.length, bounds)
        // Scale is truncated before multiplying: a scale of 1.5 gives 10 px of padding, while 2
        // turns bounds (-2,-30,100,8) into (-22,-50,120,28).
        bounds.left -= 10 * DrawHelper.getScale().toInt()
        bounds.top -= 10 * DrawHelper.getScale().toInt()
        bounds.right += 10 * DrawHelper.getScale().toInt()
        bounds.bottom += 10 * DrawHelper.getScale().toInt()
    }

    fun getFontSize(): Float = size

    fun setFontSize(size: Float) {
        this.size = size
        resetBounds()
    }

    fun updatePosition(rotateDegree: Int, x: Float, y: Float) {
        // Converts a screen point into the frame of this.rotateDegree about the pivot, so getXy
        // can map it back under any later view rotation.
        val xy: FloatArray = DrawHelper.screenToLocal(rotateDegree, this.rotateDegree, x, y, pivotX, pivotY)
        this.posX = xy[0]
        this.posY = xy[1]
    }

    fun getXy(rotateDegree: Int): FloatArray {
        return DrawHelper.localToScreen(rotateDegree, this.rotateDegree, posX, posY, pivotX, pivotY)
    }

    fun setTextRaw(text: String?) {
        this.text = text
    }

    fun getBounds(rotateDegree: Int): Rect {
        return bounds
    }

    fun isInIt(rotateDegree: Int, x: Float, y: Float): Boolean {
        val xy = getXy(rotateDegree)
        val parentLocalXy: FloatArray = floatArrayOf(x - xy[0], y - xy[1])
        // The touch is first made relative to the text's screen origin, then rotated back. For
        // example, with the view at 90, creation at 0 and currentRotate 30, it turns by -120 so it
        // lines up with the unrotated bounds.
        val xy2 = DrawHelper.rotatePoint((-(rotateDegree - this.rotateDegree + currentRotate)).toInt(), parentLocalXy[0], parentLocalXy[1], 0f, 0f)
        return bounds.contains(xy2[0].toInt(), xy2[1].toInt())
    }

    // 旋转手柄区域位于文字边界右侧
    fun isCanRotate(rotateDegree: Int, x: Float, y: Float): Boolean {
        val xy = getXy(rotateDegree)
        val parentLocalXy: FloatArray = floatArrayOf(x - xy[0], y - xy[1])
        val xy2 = DrawHelper.rotatePoint((-(rotateDegree - this.rotateDegree + currentRotate)).toInt(), parentLocalXy[0], parentLocalXy[1], 0f, 0f)

        // The handle is a strip just right of bounds, spanning the same vertical range as bounds.
        // Its width is textCanRotateBound times scale, e.g. 160 px at scale 2.
        return xy2[0] >= bounds.right && xy2[0] <= bounds.right + GraffitiText.textCanRotateBound * DrawHelper.getScale() &&
                xy2[1] >= bounds.top && xy2[1] <= bounds.bottom
    }

    fun setPosX(posX: Float) {
        this.posX = posX
    }

    fun setPosY(posY: Float) {
        this.posY = posY
    }

    fun setPivotX(pivotX: Float) {
        this.pivotX = pivotX
    }

    fun setPivotY(pivotY: Float) {
        this.pivotY = pivotY
    }

    companion object {
        /**
         * Shared by every instance and used only for measuring, never for drawing.
         */
        private val sPaint: Paint = Paint()
        val textCanRotateBound: Int = 80
    }
}
