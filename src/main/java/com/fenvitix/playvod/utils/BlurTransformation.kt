package com.fenvitix.playvod.utils

import android.graphics.Bitmap
import coil.size.Size
import coil.transform.Transformation

/**
 * Blurs an image: scaled down by [sampling], then a box blur of [radius] pixels, horizontally and
 * vertically.
 */
class BlurTransformation(private val radius: Int = 10, private val sampling: Float = 1f) : Transformation {

    override val cacheKey: String = "${BlurTransformation::class.java.name}-$radius-$sampling"

    // equal requests keep their image: a request made again at each frame does not start a new load
    override fun equals(other: Any?) = other is BlurTransformation && other.cacheKey == cacheKey

    override fun hashCode() = cacheKey.hashCode()

    override suspend fun transform(input: Bitmap, size: Size): Bitmap {
        val width = (input.width * sampling).toInt().coerceAtLeast(1)
        val height = (input.height * sampling).toInt().coerceAtLeast(1)
        val scaled = Bitmap.createScaledBitmap(input, width, height, true)
        val pixels = IntArray(width * height)
        scaled.getPixels(pixels, 0, width, 0, 0, width, height)
        val horizontal = boxBlur(pixels, width, height, 1, width)
        val blurred = boxBlur(horizontal, height, width, width, 1)
        return Bitmap.createBitmap(blurred, width, height, Bitmap.Config.ARGB_8888)
    }

    /** Averages each pixel with its neighbours along one axis (step) in lines of `length` pixels. */
    private fun boxBlur(src: IntArray, length: Int, lines: Int, step: Int, lineStep: Int): IntArray {
        val out = IntArray(src.size)
        for (line in 0 until lines) {
            val base = line * lineStep
            for (i in 0 until length) {
                var a = 0; var r = 0; var g = 0; var b = 0; var n = 0
                for (k in maxOf(0, i - radius)..minOf(length - 1, i + radius)) {
                    val p = src[base + k * step]
                    a += p ushr 24; r += (p shr 16) and 0xFF; g += (p shr 8) and 0xFF; b += p and 0xFF; n++
                }
                out[base + i * step] = ((a / n) shl 24) or ((r / n) shl 16) or ((g / n) shl 8) or (b / n)
            }
        }
        return out
    }
}
