/*
 * Converts one conic curve, given as points plus a weight and tolerance, into a run of quadratic
 * curves and hands them out one at a time. convert fills the shared buffer quadraticData through the
 * native call and resets the read index currentQuadratic, and each later call to nextQuadratic copies
 * out the next quadratic. Call convert first for each conic, then nextQuadratic up to quadraticCount times.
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
    var quadraticCount = 0

    // Index of the next quadratic to read
    @JvmField
    var currentQuadratic = 0

    // Quadratic points produced by the native conversion
    @JvmField
    var quadraticData = FloatArray(4 + 4 * 10)

    /**
     * Needs 2 + 4 * quadraticCount floats. With 3 quadratics that is 14, which fits the 44-float starting
     * buffer. With 11 it is 46, so the buffer is reallocated and the conversion is rerun into it before
     * currentQuadratic is reset.
     */
    fun convert(weight: Float, tolerance: Float, points: FloatArray, offset: Int) {
        quadraticCount = internalConicToQuadratics(points, offset, quadraticData, weight, tolerance)
        val quadFloatCount = 2 + 4 * quadraticCount
        if (quadFloatCount > quadraticData.size) {
            quadraticData = FloatArray(quadFloatCount)
            quadraticCount = internalConicToQuadratics(
                points,
                offset,
                quadraticData, weight,
                tolerance
            )
        }
        currentQuadratic = 0
    }

    /**
     * Copies six floats starting at currentQuadratic * 4, so neighbouring quadratics share their end
     * and start point. Once currentQuadratic reaches quadraticCount, the call leaves points untouched.
     */
    fun nextQuadratic(points: FloatArray, offset: Int) {
        if (currentQuadratic < quadraticCount) {
            val qIndex = currentQuadratic * 4
            points[offset] = quadraticData[qIndex]
            points[offset + 1] = quadraticData[qIndex + 1]
            points[offset + 2] = quadraticData[qIndex + 2]
            points[offset + 3] = quadraticData[qIndex + 3]
            points[offset + 4] = quadraticData[qIndex + 4]
            points[offset + 5] = quadraticData[qIndex + 5]
            currentQuadratic++
        }
    }
}
