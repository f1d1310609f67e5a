// Stand-in for Firebase messaging and installations; ro.c.K() is the cached id file.
package unnamed;

import java.io.*;
import java.nio.file.*;
import java.util.*;

final class fr {
}

interface so {
}

final class ro implements so {
    final ro c = this;
    final File idFile;

    ro(File idFile) { this.idFile = idFile; }

    File K() { return idFile; }

    /** The cached id, or a new one, stored. */
    eu0 d() {
        eu0 task = new eu0();
        try {
            if (!idFile.exists()) {
                Files.writeString(idFile.toPath(), UUID.randomUUID().toString());
            }
            task.d(Files.readString(idFile.toPath()));
        } catch (IOException e) {
            task.f(e);
        }
        return task;
    }
}
