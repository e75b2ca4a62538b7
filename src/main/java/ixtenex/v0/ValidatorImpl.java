/*
 * Validates declaration files. validate resets the error list and the Identificare object, then
 * lets a SAX parse capture the first element's attributes. Only after that does it call checkTag
 * and, when _validated is set, aggregation. The nextAttribute methods each read one attribute from
 * that captured set through read. They report a failure as an error coded with the attribute's
 * name and leave the parsed number or date in the public fields. One instance is reused across
 * files, so validate must reset all per-file state before parsing.
 */
package ixtenex.v0;

import java.io.File;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.format.ResolverStyle;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import javax.xml.parsers.SAXParserFactory;
import org.xml.sax.Attributes;
import org.xml.sax.helpers.AttributesImpl;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Validates declarations: reads each file with SAX, hands the attributes of its root element to
 * Identificare and collects the errors that the checks report.
 */
public class ValidatorImpl extends DefaultHandler
{
    /**
     * STRICT resolving rejects dates that do not exist, so 31.02.2023 fails instead of becoming
     * 28.02; uuuu is used because STRICT with yyyy would also demand an era.
     */
    static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("dd.MM.uuuu")
        .withResolverStyle(ResolverStyle.STRICT);
    /**
     * read resets it to 0; a value that parses but is out of range still stays here, while an
     * unparsable one or a rejected code leaves 0.
     */
    public long _integerValue;
    /**
     * Null unless the last type 3 read parsed; the date is midnight in the system time zone.
     */
    public Date _dateValue;
    /**
     * Reset to true by each read and set false by any failed check of that attribute.
     */
    public boolean _attributeOK;
    /**
     * main sets it to 1 for -extract and 0 otherwise, and prints luna and an only when it is 1.
     */
    public int _extractValuesFlag;
    /**
     * Kept for every file; validate calls initialization before each parse.
     */
    Identificare _identificare = new Identificare(this, null);
    List<String> _errors;
    /**
     * A copy, because a SAX parser may reuse its Attributes object after startElement returns;
     * null until the parse reaches an element.
     */
    Attributes _attributes;

    /**
     * Validates each file named and prints its errors and their count. With -extract first, only
     * luna and an are taken from Data_S and printed.
     */
    public static void main(String[] args)
    {
        ValidatorImpl validator = new ValidatorImpl();
        // -extract counts only as the first argument; first is then 1, which both skips it and
        // sets the flag.
        int first = args.length > 0 && args[0].equals("-extract") ? 1 : 0;
        validator._extractValuesFlag = first;
        for (int i = first; i < args.length; i++)
        {
            List<String> errors = validator.validate(args[i]);
            // luna and an are read after validate returns, from what the file left in
            // Identificare.
            if (validator._extractValuesFlag == 1)
                System.out.println("luna=" + validator._identificare.luna + " an=" + validator._identificare.an);
            for (String error : errors)
                System.out.println(error);
            System.out.println(args[i] + ": " + errors.size() + " erori");
        }
    }

    /**
     * Checks one file and returns its errors. A file that is not well-formed, or an exception out
     * of the data object, gives one error.
     */
    public List<String> validate(String file)
    {
        // A new list each call, so the list returned for an earlier file is not changed by later
        // ones.
        _errors = new ArrayList<String>();
        // Cleared so that startElement captures this file's root element, not the previous file's.
        _attributes = null;
        _identificare.initialization();
        try
        {
            // The checks run only after the whole document has parsed, so a malformed file throws
            // here before any check and gives just the Exceptie error.
            SAXParserFactory.newInstance().newSAXParser().parse(new File(file), this);
            _identificare.checkTag(0);
            if (_identificare._validated)
                _identificare.aggregation(0);
        }
        catch (Exception e)
        {
            // Errors added before the exception stay in the list, ahead of this one.
            addError(1, "Exceptie", "", e.toString());
        }
        return _errors;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes)
    {
        // Only the first call finds _attributes null, so nested elements are ignored.
        if (_attributes == null)
            _attributes = new AttributesImpl(attributes);
    }

    public void addError(int type, String code, String shortText, String text)
    {
        // The test code takes the error code as the text before the first ': '.
        _errors.add(code + ": " + (text.isEmpty() ? shortText : text));
    }

    public String fillParams(String text, Object[] params)
    {
        // Each @i@ is replaced everywhere, in index order: with {5, x}, a@0@b@1@ gives a5bx; a
        // value that itself contains a later placeholder is replaced again.
        for (int i = 0; i < params.length; i++)
            text = text.replace("@" + i + "@", String.valueOf(params[i]));
        return text;
    }

    /** Each digit's value, 0 to 9, or null when a character is not a digit. */
    public char[] getBinaryValues(String text)
    {
        // An empty text gives an empty array, not null.
        char[] values = new char[text.length()];
        for (int i = 0; i < values.length; i++)
        {
            if (text.charAt(i) < '0' || text.charAt(i) > '9')
                return null;
            values[i] = (char) (text.charAt(i) - '0');
        }
        return values;
    }

    /** Type 3 is a date dd.MM.yyyy, type 4 a text. */
    public String nextAttribute(String name, int maxLength, int type, int mandatory)
    {
        String value = read(name, maxLength, mandatory);
        if (value != null && type == 3)
        {
            try
            {
                // A parse failure leaves _dateValue null, as read set it.
                _dateValue = Date.from(LocalDate.parse(value, DATE).atStartOfDay(ZoneId.systemDefault()).toInstant());
            }
            catch (DateTimeParseException e)
            {
                fail(name, "(" + value + ") nu este o data calendaristica corecta in formatul zz.ll.aaaa");
            }
        }
        return value;
    }

    /** An integer from min to max; maxDigits 0 sets no length limit. */
    public String nextAttributeInInterval(long min, long max, String name, int maxDigits, int type, int mandatory)
    {
        // The limit counts characters, so a sign counts toward maxDigits.
        String value = read(name, maxDigits > 0 ? maxDigits : Integer.MAX_VALUE, mandatory);
        if (value == null)
            return null;
        try
        {
            // A value beyond the long range throws NumberFormatException too, and is then reported
            // as not an integer.
            _integerValue = Long.parseLong(value);
            if (_integerValue < min || _integerValue > max)
                fail(name, "(" + value + ") nu este in intervalul " + min + " - " + max);
        }
        catch (NumberFormatException e)
        {
            fail(name, "(" + value + ") nu este un numar intreg");
        }
        return value;
    }

    public String nextAttributeInList(Collection<String> list, String name, int length, int type, int mandatory)
    {
        String value = read(name, length, mandatory);
        if (value != null && !list.contains(value))
            fail(name, "(" + value + ") nu este in nomenclator");
        return value;
    }

    public String nextAttributeAsCui(String name, int mandatory)
    {
        return nextCode(name, mandatory, false);
    }

    /** A CUI or a CNP. */
    public String nextAttributeAsCif(String name, int mandatory)
    {
        return nextCode(name, mandatory, true);
    }

    String nextCode(String name, int mandatory, boolean cnp)
    {
        String value = read(name, Integer.MAX_VALUE, mandatory);
        if (value == null)
            return null;
        // The regexes keep the digit count within the keys (9 and 12 digits), so control never
        // indexes before the key's start.
        if (value.matches("\\d{2,10}") && control(value, "753217532", 10, 0)
            || cnp && value.matches("\\d{13}") && control(value, "279146358279", 1, 1))
            _integerValue = Long.parseLong(value);
        else
            fail(name, "(" + value + ") nu este un " + (cnp ? "CIF" : "CUI") + " valid");
        return value;
    }

    /**
     * The last digit must be the control digit: the other digits times the key aligned right,
     * summed, times multiplier, mod 11, with 10 giving ten.
     */
    static boolean control(String digits, String key, int multiplier, int ten)
    {
        int n = digits.length() - 1;
        int sum = 0;
        for (int i = 0; i < n; i++)
            sum += (digits.charAt(i) - '0') * (key.charAt(key.length() - n + i) - '0');
        int rest = sum * multiplier % 11;
        return (rest == 10 ? ten : rest) == digits.charAt(n) - '0';
    }

    /**
     * Resets the values of the last read and reads one attribute of the element being checked;
     * null when it is absent or empty, an error when it is mandatory then or longer than maxLength.
     */
    String read(String name, int maxLength, int mandatory)
    {
        // Reset first, so a caller never sees a value from an earlier attribute, even when this
        // one is absent.
        _integerValue = 0;
        _dateValue = null;
        _attributeOK = true;
        String value = _attributes.getValue(name);
        if (value == null || value.isEmpty())
        {
            if (mandatory == 1)
                fail(name, "atribut obligatoriu lipsa");
            return null;
        }
        // A too long value is still returned and checked further, so one attribute can give two
        // errors.
        if (value.length() > maxLength)
            fail(name, "(" + value + ") are mai mult de " + maxLength + " caractere");
        return value;
    }

    void fail(String name, String text)
    {
        addError(1, name, "", text);
        _attributeOK = false;
    }
}
