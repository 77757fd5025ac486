/*
 * Holds one path piece (a type, its points and a weight) and compares and hashes it by content.
 * The points are checked element by element in order, so segments built from different arrays with
 * equal points match.
 */
package unnamed

import android.graphics.PointF
import androidx.graphics.path.PathSegment.Type as PathType
import java.util.Arrays

class PathSegment(
    type: PathType,
    points: Array<PointF>,
    weight: Float
) {
    val type: PathType = type
    /**
     * Stored as passed, so later changes to the array or its PointF objects change equals and
     * hashCode.
     */
    val points: Array<PointF> = points
    val weight: Float = weight

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || javaClass != other.javaClass) return false
        val that = other as PathSegment
        if (this.type != that.type) return false
        if (!Arrays.equals(this.points, that.points)) return false
        return this.weight == that.weight
    }

    override fun hashCode(): Int {
        var result = type.hashCode()
        result = 31 * result + Arrays.hashCode(points)
        result = 31 * result + weight.hashCode()
        return result
    }

    override fun toString(): String {
        return "PathSegment(type=" + type + ", points=" + Arrays.toString(points) + ", weight=" + weight + ')'
    }
}
