/*
 * Loads each nomenclature resource into a set of codes so that checks can test membership; the
 * sets are filled when a Params is constructed, and each read closes its stream.
 */
package ixtenex.v0;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * The nomenclatures, read once from the data files in the resources, one code a line.
 */
public class Params
{
    public final Set<String> nomenclat_cod_obl = read("/nomenclat_cod_obl.txt");
    public final Set<String> nomenclat_caen = read("/nomenclat_caen.txt");

    static Set<String> read(String file)
    {
        try (InputStream in = Params.class.getResourceAsStream(file))
        {
            // Splitting on runs of whitespace accepts codes separated by spaces or by any line
            // ending.
            return new HashSet<String>(Arrays.asList(new String(in.readAllBytes(), "US-ASCII").split("\\s+")));
        }
        catch (IOException e)
        {
            // IOException is wrapped unchecked so that the field initializers can call read.
            throw new UncheckedIOException(e);
        }
    }
}
