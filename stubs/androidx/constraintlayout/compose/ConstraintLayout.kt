// Stand-in for androidx.constraintlayout:constraintlayout-compose: only the members the front end calls; not the real
// library. It lays children out by the few constraints used: top or bottom of the parent, centred in the parent, and a
// height as a share of the parent's; a child without constraints sits at the top start.
package androidx.constraintlayout.compose

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.layout.ParentDataModifier
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.Density

class ConstrainedLayoutReference internal constructor() {
    val top = Anchor(this, Edge.TOP)
    val bottom = Anchor(this, Edge.BOTTOM)
}

enum class Edge { TOP, BOTTOM }

class Anchor internal constructor(val reference: ConstrainedLayoutReference, val edge: Edge)

class Dimension private constructor(internal val percent: Float) {
    companion object {
        fun percent(percent: Float) = Dimension(percent)
    }
}

class ConstrainScope internal constructor(val parent: ConstrainedLayoutReference) {
    internal var edge: Edge? = null
    internal var centered = false
    var height: Dimension? = null

    inner class HorizontalAnchorable internal constructor(private val own: Edge) {
        fun linkTo(anchor: Anchor) {
            // A link to another child's anchor, or to the parent's opposite edge, is dropped here,
            // whereas the library honours both.
            if (anchor.reference === parent && anchor.edge == own) edge = own
        }
    }

    val top = HorizontalAnchorable(Edge.TOP)
    val bottom = HorizontalAnchorable(Edge.BOTTOM)

    fun centerTo(other: ConstrainedLayoutReference) {
        if (other === parent) centered = true
    }
}

class ConstrainedLayoutReferences internal constructor() {
    operator fun component1() = ConstrainedLayoutReference()
    operator fun component2() = ConstrainedLayoutReference()
    /**
     * Only four references can be destructured here; the library's createRefs offers up to
     * sixteen.
     */
    operator fun component3() = ConstrainedLayoutReference()
    operator fun component4() = ConstrainedLayoutReference()
}

class ConstraintLayoutScope internal constructor() {
    private val parent = ConstrainedLayoutReference()

    fun createRefs() = ConstrainedLayoutReferences()

    /**
     * The ref argument is ignored, so no child can be constrained to another; the library records
     * each child under its reference.
     */
    fun Modifier.constrainAs(ref: ConstrainedLayoutReference, constrainBlock: ConstrainScope.() -> Unit): Modifier =
        this.then(ConstrainData(ConstrainScope(parent).apply(constrainBlock)))
}

private class ConstrainData(val scope: ConstrainScope) : ParentDataModifier {
    override fun Density.modifyParentData(parentData: Any?) = this@ConstrainData
}

@Composable
fun ConstraintLayout(modifier: Modifier = Modifier, content: @Composable ConstraintLayoutScope.() -> Unit) {
    val scope = ConstraintLayoutScope()
    Layout(content = { scope.content() }, modifier = modifier) { measurables, constraints ->
        val loose = constraints.copy(minWidth = 0, minHeight = 0)
        val placeables = measurables.map { m ->
            val share = (m.parentData as? ConstrainData)?.scope?.height?.percent
            if (share != null && constraints.hasBoundedHeight) {
                val h = (constraints.maxHeight * share).toInt()
                m.measure(Constraints(0, loose.maxWidth, h, h))
            } else m.measure(loose)
        }
        val width = if (constraints.hasBoundedWidth) constraints.maxWidth else placeables.maxOfOrNull { it.width } ?: 0
        val height = if (constraints.hasBoundedHeight) constraints.maxHeight else placeables.maxOfOrNull { it.height } ?: 0
        layout(width, height) {
            placeables.forEachIndexed { i, p ->
                val s = (measurables[i].parentData as? ConstrainData)?.scope
                when {
                    s?.centered == true -> p.place((width - p.width) / 2, (height - p.height) / 2)
                    s?.edge == Edge.BOTTOM -> p.place(0, height - p.height)
                    else -> p.place(0, 0)
                }
            }
        }
    }
}
