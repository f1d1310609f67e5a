package unnamed;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.UUID;
import java.util.concurrent.Callable;

/** A files task; kind 1 creates a cipher writer: a new empty cipher file, open for appending. */
public final class l6 implements Callable<Object> {
    private final int kind;
    private final v9 files;

    public l6(int kind, v9 files) {
        this.kind = kind;
        this.files = files;
    }

    @Override
    public Object call() throws Exception {
        if (kind != 1) {
            throw new UnsupportedOperationException("files task " + kind);
        }
        files.sealed.mkdirs();
        String id = UUID.randomUUID().toString();
        files.handles.put(id, new FileOutputStream(new File(files.sealed, id)));
        return Collections.singletonMap("id", id);
    }
}
