// Stand-in for the Fabric SDK core (under Crashlytics): nothing is sent.
package e.a.a.a.a.e;

import java.io.InputStream;

/** A file to upload: a() its bytes, b() its content type, c() its names. */
public interface f_2 {
    InputStream a();

    String b();

    String[] c();
}
