package unnamed

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.size
import androidx.compose.material.MaterialTheme
import androidx.compose.material.ProgressIndicatorDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import kotlin.math.abs
import kotlin.ranges.coerceIn

private val LinearIndicatorHeight = ProgressIndicatorDefaults.StrokeWidth

private val LinearIndicatorWidth = 240.dp

@Composable
fun LinearPieChart(
    progress: Array<Pair<Float, Color>>,
    modifier: Modifier = Modifier,
    backgroundColor: Color = MaterialTheme.colors.primary.copy(alpha = ProgressIndicatorDefaults.IndicatorBackgroundOpacity),
    strokeCap: StrokeCap = StrokeCap.Butt
) {
    Canvas(
        modifier
            .size(LinearIndicatorWidth, LinearIndicatorHeight)
    ) {
        // The stroke is as thick as the canvas is tall, so the bar fills the full height.
        val strokeWidth = size.height
        // The background is drawn first so the segments paint over it.
        drawLinearIndicatorBackground(backgroundColor, strokeWidth, strokeCap)

        // Every segment starts at 0, so later entries paint over earlier ones. List larger
        // fractions first. For example, (0.8, red) then (0.3, blue) shows blue over 0–0.3 and red
        // over 0.3–0.8. In the reverse order, red hides blue.
        progress.forEach {
            drawLinearIndicator(0f, it.first, it.second, strokeWidth, strokeCap)
        }
    }
}

private fun DrawScope.drawLinearIndicator(
    startFraction: Float,
    endFraction: Float,
    color: Color,
    strokeWidth: Float,
    strokeCap: StrokeCap
) {
    val width = size.width
    val height = size.height
    // Start drawing from the vertical center of the stroke
    val yOffset = height / 2

    val isLtr = layoutDirection == LayoutDirection.Ltr
    val barStart: Float
    val barEnd: Float
    if (isLtr) {
        barStart = startFraction * width
        barEnd = endFraction * width
    } else {
        // In right-to-left layouts the bar is mirrored. With fraction 0.25 and width 240, it spans
        // 180 to 240.
        barStart = (1 - endFraction) * width
        barEnd = (1 - startFraction) * width
    }

    // if (StrokeCap == Butt) then draw line without padding because it has a flat line.
    // If height is greater than width draw without padding because it will be rendered vertically
    // and we want padding only horizontally.
    if (strokeCap == StrokeCap.Butt || (height > width)) {
        // Progress line
        drawLine(
            color,
            Offset(barStart, yOffset),
            Offset(barEnd, yOffset),
            strokeWidth,
            StrokeCap.Butt
        )
    } else {
        // need to adjust barStart and barEnd for the explicit padding.
        // at 0 and 1, adjust the progress line to be inside the bounds.
        val strokeCapOffset = strokeWidth / 2
        // The clamp keeps round or square caps inside the canvas. With height 4, a start of 0
        // becomes 2.
        val coercedStartOffset =
            (barStart).coerceIn(strokeCapOffset, width - strokeCapOffset)
        val coercedEndOffset =
            (barEnd).coerceIn(strokeCapOffset, width - strokeCapOffset)

        // Progress line, inset by the stroke cap, so the progress line position does not change
        // when strokeCap changes between Round and Square
        if (abs(endFraction - startFraction) > 0f) {
            drawLine(
                color,
                Offset(coercedStartOffset, yOffset),
                Offset(coercedEndOffset, yOffset),
                strokeWidth,
                strokeCap
            )
        }
    }
}
private fun DrawScope.drawLinearIndicatorBackground(
    backgroundColor: Color,
    strokeWidth: Float,
    strokeCap: StrokeCap
) = drawLinearIndicator(0f, 1f, backgroundColor, strokeWidth, strokeCap)
