// Stand-in for CaptchaImageView (test.jinesh.captchaimageviewlib; not served): an ImageView that
// draws a random code of the set length, which captchaCode returns.
package test.jinesh.captchaimageviewlib

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.widget.ImageView
import java.util.Random

/**
 * Keeps a random code in captchaCode and draws it as this view's image. The code is redrawn at
 * construction and on each regenerate or setCaptchaLength call, with six noise lines and each
 * character turned up to 15 degrees either way; with the default length of 6 the bitmap is 60 × 6
 * + 30 = 390 pixels wide and 100 tall.
 */
class CaptchaImageView(context: Context, attrs: AttributeSet?) : ImageView(context, attrs) {
    private val random = Random()
    private var captchaLength = 6

    var captchaCode: String = ""
        private set

    init {
        regenerate()
    }

    fun setCaptchaLength(length: Int) {
        captchaLength = length
        regenerate()
    }

    fun regenerate() {
        captchaCode = (1..captchaLength).map { CHARACTERS[random.nextInt(CHARACTERS.length)] }.joinToString("")
        val bitmap = Bitmap.createBitmap(CHAR_WIDTH * captchaLength + CHAR_WIDTH / 2, HEIGHT, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        canvas.drawColor(Color.rgb(235, 235, 235))
        val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { strokeWidth = 3f }
        // A few noise lines, then each character slightly turned.
        repeat(6) {
            paint.color = Color.rgb(random.nextInt(200), random.nextInt(200), random.nextInt(200))
            canvas.drawLine(random.nextInt(bitmap.width).toFloat(), random.nextInt(HEIGHT).toFloat(),
                random.nextInt(bitmap.width).toFloat(), random.nextInt(HEIGHT).toFloat(), paint)
        }
        paint.textSize = HEIGHT * 0.6f
        paint.isFakeBoldText = true
        captchaCode.forEachIndexed { index, character ->
            val x = CHAR_WIDTH * index + CHAR_WIDTH / 2f
            val y = HEIGHT * 0.7f
            paint.color = Color.rgb(random.nextInt(120), random.nextInt(120), random.nextInt(120))
            canvas.save()
            canvas.rotate(random.nextInt(31) - 15f, x + CHAR_WIDTH / 2f, HEIGHT / 2f)
            canvas.drawText(character.toString(), x, y, paint)
            canvas.restore()
        }
        setImageBitmap(bitmap)
    }

    companion object {
        // Letters and digits without the easily confused ones (0/O, 1/l/I).
        private const val CHARACTERS = "ABCDEFGHJKLMNPQRSTUVWXYZabcdefghijkmnpqrstuvwxyz23456789"
        private const val CHAR_WIDTH = 60
        private const val HEIGHT = 100
    }
}
