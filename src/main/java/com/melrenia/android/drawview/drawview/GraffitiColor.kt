/*
 * Holds the source a paint stroke draws with: either a plain int color or a bitmap drawn through a
 * shader, with the type field saying which one is active. Constructors and setters switch the type
 * and store the matching data. applyToPaint then pushes that choice onto a Paint. The tile modes
 * default to MIRROR and only affect the bitmap case.
 */
package com.melrenia.android.drawview.drawview

import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Shader

/**
 * 涂鸦颜色对象，可以是颜色对象也可以是图片对象
 */
class GraffitiColor {
    /**
     * 获取bitmap
     *
     * @return bitmap
     */
    var bitmap: Bitmap? = null
        private set(bitmap) {
            field = bitmap
        }

    /**
     * x方向平铺方式
     */
    private var tileX: Shader.TileMode = Shader.TileMode.MIRROR

    /**
     * y方向平铺方式
     */
    private var tileY: Shader.TileMode = Shader.TileMode.MIRROR

    var type: Type? = null
        private set(type) {
            field = type
        }

    /**
     * Left untouched when switching to BITMAP, so getColor still returns the last color set;
     * bitmap-built instances start at 0.
     */
    private var color = 0

    /**
     * 创建涂鸦颜色，使用颜色作为画笔颜色
     *
     * @param color 颜色值
     */
    constructor(color: Int) {
        type = Type.COLOR
        this.color = color
    }

    /**
     * 创建涂鸦颜色，使用MIRROR填充模式
     *
     * @param bitmap bitmap图片
     */
    constructor(bitmap: Bitmap?) {
        type = Type.BITMAP
        this.bitmap = bitmap
    }

    /**
     * 创建涂鸦颜色
     *
     * @param bitmap bitmap图片
     * @param tileX  x方向填充模式
     * @param tileY  y方向填充模式
     */
    constructor(bitmap: Bitmap, tileX: Shader.TileMode, tileY: Shader.TileMode) {
        type = Type.BITMAP
        this.bitmap = bitmap
        this.tileX = tileX
        this.tileY = tileY
    }

    /**
     * 应用到画笔上
     *
     * @param paint 涂鸦画笔
     */
    fun applyToPaint(paint: Paint, mBitmapMatrix: Matrix) {
        if (type === Type.COLOR) {
            paint.color = color
        } else if (type === Type.BITMAP) {
            // A new shader is built on every call using the current tile modes; bitmap must be
            // non-null here or the !! throws. The matrix places the pattern within the paint's
            // local space.
            val shader: BitmapShader = BitmapShader(bitmap!!, tileX, tileY)
            shader.setLocalMatrix(mBitmapMatrix)
            paint.shader = shader
        }
    }

    /**
     * Switches to BITMAP but leaves the tile modes as they were, so modes from an earlier
     * setBitmapTiled stay in effect.
     */
    fun setColor(bitmap: Bitmap?) {
        this.type = Type.BITMAP
        this.bitmap = bitmap
    }

    fun setBitmapTiled(bitmap: Bitmap, tileX: Shader.TileMode, tileY: Shader.TileMode) {
        this.type = Type.BITMAP
        this.bitmap = bitmap
        this.tileX = tileX
        this.tileY = tileY
    }

    fun getColor(): Int {
        return color
    }

    fun setColor(color: Int) {
        this.type = Type.COLOR
        this.color = color
    }

    fun copy(): GraffitiColor {
        // The copy holds the same Bitmap reference, not duplicated pixels. Tile modes are carried
        // over in both branches, while color is carried only for COLOR.
        val graffitiColor = if (type == Type.COLOR)
            GraffitiColor(color)
        else
            GraffitiColor(bitmap)
        graffitiColor.tileX = tileX
        graffitiColor.tileY = tileY
        return graffitiColor
    }

    /**
     * 涂鸦颜色类型
     */
    enum class Type {
        /**
         * 颜色类型
         */
        COLOR,

        /**
         * 图片类型
         */
        BITMAP
    }
}
