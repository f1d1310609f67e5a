// Stand-in for Firebase messaging and installations: the plugin, and the installations client with
// its cached id file. The Firebase services themselves can't be had here.
package unnamed;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.UUID;

/** The messaging plugin. */
final class fr {
}

/** The installations API. */
interface so {
}

/** The installations client; c is its persisted store, whose K() is the cached id file. */
final class ro implements so {
    public final Store c;

    ro(File idFile) {
        this.c = new Store(idFile);
    }

    /** A task with the installation id: the cached one, or a new one that is made and stored. */
    public eu0 d() {
        eu0 task = new eu0();
        try {
            File file = c.K();
            if (!file.exists()) {
                Files.write(file.toPath(), UUID.randomUUID().toString().getBytes(StandardCharsets.UTF_8));
            }
            task.d(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        } catch (IOException e) {
            task.f(e);
        }
        return task;
    }

    static final class Store {
        private final File file;

        Store(File file) {
            this.file = file;
        }

        public File K() {
            return file;
        }
    }
}
