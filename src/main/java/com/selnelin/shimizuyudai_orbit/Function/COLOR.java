package com.selnelin.shimizuyudai_orbit.Function;

/**
 * RGBA color in 0..1, passed to every draw as the tint. The default is opaque white.
 */
public class COLOR
{
    public float red, green, blue, alpha;

    public COLOR()
    {
        identity();
    }

    public COLOR(float red, float green, float blue, float alpha)
    {
        set(red, green, blue, alpha);
    }

    public void identity()
    {
        set(1.0f, 1.0f, 1.0f, 1.0f);
    }

    public void set(float red, float green, float blue, float alpha)
    {
        this.red = red;
        this.green = green;
        this.blue = blue;
        this.alpha = alpha;
    }
}
