// Stand-in for the media-analytics plug-in's event names (obfuscated vendor class, name kept as the code writes it).
package f.a.a.a;

public enum f {
    Application_Close, Play_End_Detected
}
