/*
 * Converts one conic curve, given as points plus a weight and tolerance, into a run of quadratic
 * curves and hands them out one at a time. a fills the shared buffer c through the native call and
 * resets the read index b, and each later call to b copies out the next quadratic. Call a first
 * for each conic, then b up to a times.
 */
package androidx.graphics.path

internal class ConicConverter {
    private external fun internalConicToQuadratics(
        conicPoints: FloatArray,
        offset: Int,
        quadraticPoints: FloatArray,
        weight: Float,
        tolerance: Float
    ): Int

    // Number of quadratics produced by the last conversion
    @JvmField
    var a = 0

    // Index of the next quadratic to read
    @JvmField
    var b = 0

    // Quadratic points produced by the native conversion
    @JvmField
    var c = FloatArray(4 + 4 * 10)

    /**
     * Needs 2 + 4 * a floats. With a = 3 that is 14, which fits the 44-float starting buffer. With
     * a = 11 it is 46, so the buffer is reallocated and the conversion is rerun into it before b
     * is reset.
     */
    fun a(weight: Float, tolerance: Float, points: FloatArray, offset: Int) {
        a = internalConicToQuadratics(points, offset, c, weight, tolerance)
        val quadByteCount = 2 + 4 * a
        if (quadByteCount > c.size) {
            c = FloatArray(quadByteCount)
            a = internalConicToQuadratics(
                points,
                offset,
                c, weight,
                tolerance
            )
        }
        b = 0
    }

    /**
     * Copies six floats starting at b * 4, so neighbouring quadratics share their end and start
     * point. Once b reaches a, the call leaves points untouched.
     */
    fun b(points: FloatArray, offset: Int) {
        if (b < a) {
            val qIndex = b * 4
            points[offset] = c[qIndex]
            points[offset + 1] = c[qIndex + 1]
            points[offset + 2] = c[qIndex + 2]
            points[offset + 3] = c[qIndex + 3]
            points[offset + 4] = c[qIndex + 4]
            points[offset + 5] = c[qIndex + 5]
            b++
        }
    }
}
