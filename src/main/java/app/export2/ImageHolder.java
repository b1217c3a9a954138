/*
 * Constructors build or accept a Canvas and derive type from its format through ImageTypes.codeOf.
 * The string form is the exception and takes type as given. save then encodes the Canvas, and
 * release frees it.
 */
package app.export2;

import app.chart.geom.Canvas;
import app.chart.geom.ParseOptions;

import app.shape.CellType;
import app.shape.ImageTypes;

import app.shape.StringIndex;

import errors.ErrorCodes;

import app.core.Disposable;

import app.io.ByteStream;

/**
 * Holds an image plus a numeric format code in type. save always casts image to Canvas; release only releases a Canvas.
 */
public final class ImageHolder implements Disposable {

    public ImageHolder(byte image[])
    {
        this.image = new Canvas(new ByteStream(image, true));
        type = ImageTypes.codeOf(((Canvas)this.image).format);
    }

    public ImageHolder(int type, String image)
    {
        this.type = type;
        this.image = image;
    }

    public ImageHolder(ParseOptions container)
    {
        Canvas image = (Canvas)container.image;
        this.image = image;
        type = ImageTypes.codeOf(image.format);
    }

    public ImageHolder()
    {
        // Creates an 8 by 8 placeholder canvas at 96 dpi.
        Canvas image = new Canvas(8, 8, 2498570);
        image.dpiX = 96F;
        image.dpiY = 96F;
        this.image = image;
        type = ImageTypes.codeOf(image.format);
    }

    public void release()
    {
        // Once image is null, repeated calls do nothing.
        if(image != null)
        {
            if(image instanceof Canvas)
                ((Canvas)image).release();
            image = null;
        }
    }

    public void save(int type, ByteStream ostream)
    {
        // The parameter type shadows the field. Only codes 5 and 6 write data, 67 is accepted but
        // writes nothing, and any other code throws.
        switch(type)
        {
        case 67: // 'C'
            break;

        default:
            throw new IllegalStateException("Cannot save in this image format.");

        case 5: // '\005'
            // Encoding failures are caught, so save returns normally even when nothing was
            // written.
            try
            {
                ((Canvas)image).writeTo(ostream, CellType.JPEG);
            }
            catch(Exception exception) {
                int code = ErrorCodes.code;
            }
            break;

        case 6: // '\006'
            try
            {
                ((Canvas)image).writeTo(ostream, CellType.DEFAULT);
            }
            catch(Exception exception1) {
                int code = ErrorCodes.code;
            }
            break;
        }
    }

    public Object image;
    public int type;
}
