// Stand-in for the Egret native engine's player interface (the engine is a renderer and is not
// rebuilt here): only the nested callback type that the launcher registers.
package org.egret.runtime.launcherInterface;

public interface INativePlayer {
    interface INativeInterface {
        void callback(String message);
    }
}
