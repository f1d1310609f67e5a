package unnamed;

/** The screen protection channel's target: j holds the screen protection. */
public final class pf0 {
    public final xl0 j;

    public pf0(xl0 screenProtection) {
        this.j = screenProtection;
    }
}
