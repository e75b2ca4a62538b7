// Stand-in for the host program's constants class dec.DECConst, which is not to be had here:
// only the bounds of the amount rows that Identificare reads.
package dec;

public class DECConst
{
    /** The largest 15-digit amount. */
    public static final long LONG_15 = 999999999999999L;
    public static final long M_LONG_15 = -LONG_15;
}
