/*
 * Draws one stroked ring arc that starts at the top and sweeps clockwise in proportion to a 0–100
 * progress value. onSizeChanged works out the centre, radius and oval bounds from the view size,
 * padding and borderWidth. onDraw only reads these values. The companion setProgress stores the
 * value and invalidates the view to trigger a redraw.
 */
package cn.v6.giftbox.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Point
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

import cn.v6.v6library.utils.DensityUtil

class GiftBoxRedProgressView @JvmOverloads constructor(context: Context , attrs: AttributeSet? = null, defStyleAttr : Int = 0)
    : View(context , attrs , defStyleAttr){

    /**
     * Used unclamped as a percentage: 50 sweeps 180 degrees.
     */
    private  var progress = 0
    private var mOuterRaduis: Float? = null

    /**
     * The progress bar border width
     */
    var borderWidth = 0f

    /**
     * The radius of the progress arc
     */
    private var raduis: Float? = null

    /**
     * View of the center point coordinates
     */
    private  var centerPosition: Point? = null

    /**
     * Progress bar border color
     */
    private var borderColor: Int = 0

    private var mRectF: RectF? = null

    lateinit var paint: Paint

    init {
        // initParam must run first because initPaint copies borderWidth and borderColor.
        initParam()
        initPaint()
    }

    private fun initParam() {
        centerPosition = Point()
        mRectF = RectF()
        borderColor = Color.parseColor("#FFD11728")
        // Two dp converted to pixels for the current screen density.
        borderWidth =  DensityUtil.dip2px(2f).toFloat()
    }

    private fun initPaint() {
        paint = Paint()
        paint.isAntiAlias = true
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = borderWidth
        paint.strokeCap = Paint.Cap.ROUND
        paint.color = borderColor
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        centerPosition!!.x = w / 2
        centerPosition!!.y = h / 2
        // Insets by both padding and the stroke on each side. For example, w=100, h=80, no padding
        // and border 4 give min(92, 72)=72 and radius 36. With centre (50,40) the oval spans
        // 12..88 by 2..78, so the stroke's outer edge reaches the top and bottom of the view.
        val min = Math.min(w - paddingLeft - paddingRight - 2 * borderWidth, h - paddingBottom - paddingTop - 2 * borderWidth)
        raduis = min / 2
        mOuterRaduis = raduis!! + borderWidth / 2
        mRectF!!.left = centerPosition!!.x - raduis!! - borderWidth / 2
        mRectF!!.top = centerPosition!!.y - raduis!! - borderWidth / 2
        mRectF!!.right = centerPosition!!.x + raduis!! + borderWidth / 2
        mRectF!!.bottom = centerPosition!!.y + raduis!! + borderWidth / 2
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        canvas.save()
        // -90 starts at 12 o'clock; progress 25 sweeps 0.25*360 = 90 degrees.
        canvas.drawArc(mRectF!! ,-90f ,progress / 100f * 360 ,false, paint)
        canvas.restore()
    }

    companion object{
        /**
         * Sets the value of the progress bar
         */
        fun setProgress(giftBoxRedProgressView: GiftBoxRedProgressView, pro: Int) {
            giftBoxRedProgressView.progress = pro
            giftBoxRedProgressView.invalidate()
        }
    }
}
