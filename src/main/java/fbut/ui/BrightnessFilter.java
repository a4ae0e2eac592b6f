package fbut.ui;

import java.awt.image.RGBImageFilter;

//Creates a brighter image
public class BrightnessFilter extends RGBImageFilter
{
    double amount;


    //Set the amount by which the colours should be brightend. Thuis should
    //be between 0 and 100. Actually the amount times the colour level is added
    //to the colour level instead of taking the amount times colour over 100.
    public BrightnessFilter(double amount_)
    {
        // Each output depends only on the input colour, so colour maps can be filtered directly.
        canFilterIndexColorModel = true;
        amount = amount_;
        // Negative amounts count as 0; 50 becomes a factor of 0.5.
        if (amount < 0)
            amount = 0;
        amount /= 100;
    }


    //Creates a new opaque colour for this pixel
    public int filterRGB(int x, int y, int rgb)
    {
        int r = (rgb & 0xff0000) >> 16;
        int g = (rgb & 0xff00) >> 8;
        int b = (rgb & 0xff);
        //Add amount times old colour to old colour
        return 0xff000000 | (Math.min(255, (int) (r + r * amount))) << 16 |
                (Math.min(255, (int) (g + g * amount))) << 8 | (Math.min(255,
                (int) (b + b * amount)));
    }

}
