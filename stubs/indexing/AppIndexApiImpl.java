// Stand-in for Firebase App Indexing's client: keeps the things it is given in `indexed`, with no
// index service, and answers each call with a successful Task.
package indexing;

import android.content.Context;

import app.indexing.AppIndexApi;
import app.indexing.ThingSpec;

import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AppIndexApiImpl extends AppIndexApi {
    public final List<ThingSpec> indexed = new ArrayList<>();

    public AppIndexApiImpl(Context context) {
    }

    @Override
    public synchronized Task<Void> index(ThingSpec... things) {
        indexed.addAll(Arrays.asList(things));
        return new Task<>(true);
    }
}
