/*
 * Mutable two-component float vector. The instance methods change this vector in place. The static
 * methods leave their arguments untouched and return a new vector, apart from length2, length,
 * dot, cross and fixRad, which return a float.
 */
package com.selnelin.shimizuyudai_orbit.Function;

public class VECTOR2 {

    public float x, y;

    public VECTOR2() {
        this.x = 0.0f;
        this.y = 0.0f;
    }

    public VECTOR2(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public VECTOR2(VECTOR2 v) {
        this.x = v.x;
        this.y = v.y;
    }

    public void set()
    {
        this.x = 0.0f;
        this.y = 0.0f;
    }

    public void set(VECTOR2 v)
    {
        x = v.x;
        y = v.y;
    }

    public void set(float x, float y)
    {
        this.x = x;
        this.y = y;
    }

    public void set(float n)
    {
        this.x = n;
        this.y = n;
    }

    public void add(VECTOR2 v)
    {
        x += v.x;
        y += v.y;
    }

    public void add(float x, float y)
    {
        this.x += x;
        this.y += y;
    }

    public void sub(VECTOR2 v)
    {
        x -= v.x;
        y -= v.y;
    }

    public void sub(float x, float y)
    {
        this.x -= x;
        this.y -= y;
    }

    public void mul(float k)
    {
        x *= k;
        y *= k;
    }

    public void div(float k)
    {
        x /= k;
        y /= k;
    }

    /**
     * Divides by the current length. A zero vector gives NaN components, because float division by
     * zero does not throw in Java.
     */
    public void normalize()
    {
        float len = VECTOR2.length(this);
        x /= len;
        y /= len;
    }

    public static final VECTOR2 add(VECTOR2 v1, VECTOR2 v2) {
        return new VECTOR2(v1.x + v2.x, v1.y + v2.y);
    }

    public static final VECTOR2 sub(VECTOR2 v1, VECTOR2 v2) {
        return new VECTOR2(v1.x - v2.x, v1.y - v2.y);
    }

    public static final VECTOR2 mul(VECTOR2 v, float k) {
        return new VECTOR2(v.x * k, v.y * k);
    }

    public static final VECTOR2 div(VECTOR2 v, float k) {
        return new VECTOR2(v.x / k, v.y / k);
    }

    public static final VECTOR2 normalize(VECTOR2 v) {
        float len = length(v);
        return new VECTOR2(v.x / len, v.y / len);
    }

    /**
     * Squared length without the square root, so it can be compared against a squared radius, as
     * the item pickup test does.
     */
    public static final float length2(VECTOR2 v) {
        return (v.x * v.x) + (v.y * v.y);
    }

    public static final float length(VECTOR2 v)
    {
        return (float)Math.sqrt(VECTOR2.length2(v));
    }

    public static final float dot(VECTOR2 v1, VECTOR2 v2)
    {
        return (v1.x * v2.x) + (v1.y * v2.y);
    }

    /**
     * The z part of the 3D cross product. Its sign tells which side of v1 the vector v2 lies on,
     * and fixRad uses only that sign.
     */
    public static final float cross(VECTOR2 v1, VECTOR2 v2)
    {
        return (v1.x * v2.y) - (v1.y * v2.x);
    }

    /**
     * Signed angle from v1 to v2 in [-π, π]. It holds only for unit vectors, because the dot
     * product is taken as the cosine. The clamp stops rounding just past ±1 from making acos
     * return NaN. Example: (1,0) and (0,1) give dot 0, acos π/2 and cross 1, so +π/2. With (0,-1)
     * the cross is -1 and the result is -π/2.
     */
    public static final float fixRad(VECTOR2 v1, VECTOR2 v2)
    {
        float cosv = dot(v1, v2);
        if ( 1.0f < cosv )
            cosv = 1.0f;
        else if ( cosv < -1.0f )
            cosv = -1.0f;
        float res = (float)Math.acos(cosv);

        if ( VECTOR2.cross(v1, v2) < 0.0f )
            res *= -1;

        return res;
    }

}
