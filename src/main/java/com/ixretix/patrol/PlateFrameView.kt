/*
 * Draws a plate-scanning guide over the camera preview: everything outside a centered rectangle is
 * dimmed, and the rectangle gets a thin outline plus thicker corner marks. The rectangle is
 * recomputed from the current view size on every draw, so it follows layout changes without extra
 * state.
 */
package com.ixretix.patrol

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

/**
 * 预览层叠加的车牌识别框。
 */
class PlateFrameView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null,
) : View(context, attrs) {

    /**
     * Turns the dp sizes for strokes and corner length into pixels.
     */
    private val density = resources.displayMetrics.density

    private val dim = Paint().apply { color = context.getColor(R.color.scan_dim); style = Paint.Style.FILL }
    private val edge = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.parseColor("#CCFFFFFF"); style = Paint.Style.STROKE; strokeWidth = 1f * density }
    private val corner = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = context.getColor(R.color.primary); style = Paint.Style.STROKE; strokeWidth = 3.5f * density }

    /** 识别框，水平居中、顶边位于控件高度的 40% 处。 */
    private fun frameRect(): RectF {
        val vw = width.toFloat(); val vh = height.toFloat()
        val w = vw * 0.86f
        // Height follows a 2.9:1 width ratio, capped at 30% of view height; e.g. a 1000×2000 view
        // gives w=860, h≈296.6 (cap 600 not reached), left=70, top=800.
        val h = (w / 2.9f).coerceAtMost(vh * 0.30f)
        val l = (vw - w) / 2f
        val t = vh * 0.40f
        return RectF(l, t, l + w, t + h)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Nothing to draw until layout has assigned a size.
        if (width == 0 || height == 0) return
        val r = frameRect()
        // 外围压暗（四块，中间是透明的识别窗）
        canvas.drawRect(0f, 0f, width.toFloat(), r.top, dim)
        canvas.drawRect(0f, r.bottom, width.toFloat(), height.toFloat(), dim)
        // The side strips span only r.top to r.bottom, so the four dim rects never overlap and the
        // alpha is not doubled.
        canvas.drawRect(0f, r.top, r.left, r.bottom, dim)
        canvas.drawRect(r.right, r.top, width.toFloat(), r.bottom, dim)
        canvas.drawRect(r, edge)
        // 四角加粗
        val a = 24f * density
        // 左上
        canvas.drawLine(r.left, r.top, r.left + a, r.top, corner); canvas.drawLine(r.left, r.top, r.left, r.top + a, corner)
        // 右上
        canvas.drawLine(r.right - a, r.top, r.right, r.top, corner); canvas.drawLine(r.right, r.top, r.right, r.top + a, corner)
        // 左下
        canvas.drawLine(r.left, r.bottom - a, r.left, r.bottom, corner); canvas.drawLine(r.left, r.bottom, r.left + a, r.bottom, corner)
        // 右下
        canvas.drawLine(r.right - a, r.bottom, r.right, r.bottom, corner); canvas.drawLine(r.right, r.bottom - a, r.right, r.bottom, corner)
    }

}
