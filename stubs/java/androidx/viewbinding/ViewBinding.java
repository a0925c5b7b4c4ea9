// Stand-in for androidx.viewbinding:viewbinding (the Android Gradle plugin's library, not served on
// the registries reached here): the one member the generated bindings implement.
package androidx.viewbinding;

import android.view.View;

import androidx.annotation.NonNull;

public interface ViewBinding {
    @NonNull
    View getRoot();
}
