/*
 * Draws an animated GIF from a raw resource. The constructor decodes it once into a Movie, and
 * each onDraw picks the frame for the current uptime, renders it at the movie's own size into a
 * bitmap and scales that to the view's bounds. It then invalidates the view so drawing repeats.
 */
package app.download;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.graphics.Rect;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;

//load and draw a GIF image
public class GifView extends View {

    Movie movie;

    public GifView(Context context, int resourceId) {
        super(context);
        InputStream stream = context.getResources().openRawResource(resourceId);
        movie = Movie.decodeStream(stream);
        try {
            stream.close();
        } catch (IOException ignored) {
        }
    }

    protected void drawFrame(Canvas canvas) {
        if (movie == null) {
            Log.d("GifView", "movie object cannot be null");
            return;
        }
        // The zero duration is checked first because the modulo below would otherwise divide by
        // zero.
        if(movie.duration() == 0){
            Log.d("GifView", "movie object duration is 0, May be it is not a Gif?!");
            return;
        }

        // Uptime modulo duration loops the animation; for example a 1000 ms movie at uptime 123456
        // ms shows time 456.
        int thisMoment = (int) (SystemClock.uptimeMillis() % movie.duration());
        movie.setTime(thisMoment);

        Bitmap bitmap = Bitmap.createBitmap(movie.width(), movie.height(), Bitmap.Config.ARGB_8888);
        Canvas newCanvas = new Canvas(bitmap);
        movie.draw(newCanvas, 0, 0);

        canvas.drawBitmap(bitmap, new Rect(0, 0, movie.width(), movie.height()), new Rect(0, 0, getWidth(), getHeight()), null);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawFrame(canvas);
    }
}
