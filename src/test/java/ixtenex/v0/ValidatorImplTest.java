/*
 * Tests the validator end to end. Each case copies the example declaration, changes attributes of
 * its root element, validates the copy and compares error codes, or else the output of main. codes
 * reuses one validator within a test, so a sequence of calls also shows that nothing carries over
 * between files.
 */
package ixtenex.v0;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ValidatorImplTest
{
    /**
     * A relative path, so the tests must run from the directory that holds examples.
     */
    static final String EXAMPLE = "examples/declaratie.xml";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * JUnit creates a new instance for each test method, so this validator is shared only by the
     * calls within one test.
     */
    ValidatorImpl validator = new ValidatorImpl();

    String write(String xml) throws IOException
    {
        // TemporaryFolder deletes the file after the test.
        File file = folder.newFile();
        Files.write(file.toPath(), xml.getBytes("UTF-8"));
        return file.getPath();
    }

    /** The example declaration with each name=value set; the value - removes the attribute. */
    String example(String... changes) throws IOException
    {
        String xml = new String(Files.readAllBytes(Paths.get(EXAMPLE)), "UTF-8");
        for (String change : changes)
        {
            String[] pair = change.split("=", 2);
            // The leading space and the = right after the name keep cif from matching cifR or the
            // end of a longer name.
            xml = xml.replaceFirst(" " + pair[0] + "=\"[^\"]*\"", "");
            // Any value but -, empty included, is added before every /> in the text, and the
            // validator reads only the root element's attributes.
            if (!pair[1].equals("-"))
                xml = xml.replace("/>", " " + pair[0] + "=\"" + pair[1] + "\"/>");
        }
        return write(xml);
    }

    /** The codes of the errors of the example declaration with the changes made. */
    List<String> codes(String... changes) throws IOException
    {
        List<String> codes = new ArrayList<String>();
        for (String error : validator.validate(example(changes)))
            codes.add(error.substring(0, error.indexOf(": ")));
        return codes;
    }

    static String run(String... args)
    {
        PrintStream out = System.out;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        // Autoflush makes sure all of main's output is in the buffer when it returns.
        System.setOut(new PrintStream(buffer, true));
        try
        {
            ValidatorImpl.main(args);
        }
        finally
        {
            // Restored in finally so that a failing main does not leave System.out redirected for
            // later tests.
            System.setOut(out);
        }
        // Line endings are normalized so that the expected strings hold on every platform.
        return buffer.toString().replace(System.lineSeparator(), "\n");
    }

    @Test
    public void validDeclarationGivesNoErrorAndPrintsDueDate()
    {
        // main prints no date itself, so the 25.03.2024 line is written while validate checks the
        // example.
        assertEquals("25.03.2024\n" + EXAMPLE + ": 0 erori\n", run(EXAMPLE));
    }

    @Test
    public void attributeChecksAreReported() throws IOException
    {
        // Removing the attribute and emptying it both count as absent in read.
        assertEquals(asList("nume_declar"), codes("nume_declar=-"));
        assertEquals(asList("nume_declar"), codes("nume_declar="));
        // Strict parsing rejects 31.02 instead of adjusting it.
        assertEquals(asList("Data_I"), codes("Data_I=31.02.2023"));
        assertEquals(asList("d_rec"), codes("d_rec=2"));
        assertEquals(asList("d_rec"), codes("d_rec=x"));
        assertEquals(asList("cod_obligatie"), codes("cod_obligatie=999"));
        // The missing attribute is reported and the checks after it still run, as the amount error
        // shows.
        assertEquals(asList("cod_obligatie", "ERR rd.1#rd.1-rd.2"), codes("cod_obligatie=-", "P40=70000"));
        assertEquals(asList("scadenta"), codes("scadenta=-"));
        assertEquals(asList("nr_evid"), codes("nr_evid=-"));
        assertEquals(asList("Data_M"), codes("Data_M=xx"));
        assertEquals(asList("caen"), codes("caen=9999"));
        // Differs from the valid 18547290 traced in control only in its control digit.
        assertEquals(asList("cif"), codes("cif=18547291"));
        assertEquals(asList("cif"), codes("cif=1800101420010"));
        assertEquals(asList("cifR"), codes("cifR=1800101420011"));
        assertEquals(asList(), codes("cifR=18547290"));
        assertEquals(asList("denumire"), codes("denumire=" + "x".repeat(201)));
    }

    @Test
    public void periodRulesAreReported() throws IOException
    {
        assertEquals(asList("Data_S", "R_date"), codes("Data_S=31.02.2023"));
        assertEquals(asList("Data_S", "R_date"), codes("Data_S=-", "Data_M=01.01.2023", "ultimul_an_modif=1"));
        assertEquals(asList("Data_I"), codes("Data_I=-", "Data_M=01.01.2023", "primul_an_modif=1"));
        assertEquals(asList("R4b"), codes("d_anulare=1"));
        assertEquals(asList("R12.2", "R7"), codes("an_i=2022", "Data_M=01.01.2023", "Data_I=01.01.2023"));
        assertEquals(asList("R15.1"), codes("Data_M=01.01.2023", "Data_I=02.01.2023"));
        assertEquals(asList("R15.1"), codes("Data_M=01.01.2023", "primul_an_modif=1", "Data_I=02.01.2023"));
        assertEquals(asList("R15.2"), codes("Data_I=02.01.2023"));
        assertEquals(asList(), codes("d_alte=1", "Data_I=02.01.2023"));
        assertEquals(asList("R6"), codes("luna_i=2"));
        assertEquals(asList("R7"), codes("d_alte=1", "an_i=2022"));
        assertEquals(asList("R8"), codes("luna=11"));
        assertEquals(asList("R9"), codes("an=2024"));
    }

    @Test
    public void dueDateAndEvidenceNumberRulesAreReported() throws IOException
    {
        assertEquals(asList("R16"), codes("Data_M=01.04.2023", "Data_I=01.04.2023", "luna_i=4"));
        assertEquals(asList("R16"), codes("Data_M=01.01.2023", "Data_I=01.01.2023", "ultimul_an_modif=1"));
        assertEquals(asList("R16"), codes("Data_I=01.01.2024", "an_i=2024"));
        // Only the form ddMMyy parses: 250624 passes, 250424 breaks the due date rule, and the
        // dotted 25.03.24 gives R17 instead.
        assertEquals(asList("Err R17 Scadenta platii"), codes("scadenta=250424"));
        assertEquals(asList(), codes("scadenta=250624"));
        assertEquals(asList("R17"), codes("scadenta=25.03.24"));
        assertEquals(asList("Err R17 Scadenta platii"), codes("scadenta=250624", "d_reglem=1"));
        // 22 and 23 digits; the shorter one gives R18 twice.
        assertEquals(asList("R18", "R18"), codes("nr_evid=1112101122325032400003"));
        assertEquals(asList("R18"), codes("nr_evid=11121011223250324000032"));
    }

    @Test
    public void amountRulesAreReported() throws IOException
    {
        assertEquals(asList("ERR rd.1#rd.1-rd.2"), codes("P40=70000"));
        assertEquals(asList("ERR rd.5#rd.5.1+rd.5.2+rd.5.3"), codes("P421=100"));
        assertEquals(asList("ERR rd.5.2#rd.5.2.1+rd.5.2.2"), codes("P4221=1"));
        assertEquals(asList("ERR rd.5.3<rd.5.3.1"), codes("P4231=1"));
        assertEquals(asList("ERR rd. 4-rd.5-rd.6-rd.7-rd.8-rd.9<0"), codes("P47=12000", "P52=12000"));
        assertEquals(asList("ERR (rd.10+rd.13) - (rd.11+rd.12) <0 "), codes("P52=-"));
        // Raising P48 alone breaks the rd.11+rd.12 balance, as the next case shows; adding
        // P53=7200 restores it.
        assertEquals(asList(), codes("P48=20000", "P52=-", "P53=7200"));
        assertEquals(asList("ERR (rd.11+ rd.12) - (rd.10+rd13) <0"), codes("P48=20000", "P52=-"));
        // One change set that breaks every row limit gives six errors, in row order.
        assertEquals(asList("Rd.5.2.2<=Rd.4-Rd.5.1", "Rd.5.3<=Rd.4-Rd.5.1-Rd.5.2", "Rd.6<=Rd.4-Rd.5",
            "Rd.7<=Rd.4-(Rd.5+Rd.6)", "Rd.8<=Rd.4-(Rd.5+Rd.6+Rd.7)", "Rd.9<=Rd.4-(Rd.5+Rd.6+Rd.7+Rd.8)"),
            codes("P422=13000", "P42=13000", "P47=-200", "P52=-", "P53=200"));
    }

    @Test
    public void eachFileHasItsOwnErrors() throws IOException
    {
        // The first file's due date parses but is not the 25th of the Data_S month; the third
        // one's does not parse, so no date is left to compare.
        assertEquals(asList("R17", "Err R17 Scadenta platii"), codes("scadenta=25032024"));
        // A truncated file fails the parse and gives one Exceptie error; the files before and
        // after show that no due date carries over.
        assertEquals(1, validator.validate(write("<declaratie Data_S=")).size());
        assertEquals(asList("R17", "Err R17 Scadenta platii"), codes("scadenta=25.12.23"));
        // With no changes the example passes again after the failing files.
        assertEquals(asList(), codes());
    }

    @Test
    public void extractTakesLunaAndAnFromDataSAlone() throws IOException
    {
        // luna=x and cif=1 give no error here, so extract mode checks nothing but Data_S.
        String file = write("<declaratie Data_S=\"31.12.2023\" luna=\"x\" cif=\"1\"/>");
        assertEquals("luna=12 an=2023\n" + file + ": 0 erori\n", run("-extract", file));
        // contains, because the luna line comes before the R_date error.
        assertTrue(run("-extract", write("<declaratie Data_S=\"x\"/>")).contains("\nR_date: "));
    }
}
