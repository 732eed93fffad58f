// Stand-in, under its obfuscated name, for the Fabric SDK's KitGroup (io.fabric.sdk.android), which
// no registry serves: a() lists the kits of the group.
package f.a.a.a;

import java.util.Collection;

public interface n {
    Collection<? extends m> a();
}
