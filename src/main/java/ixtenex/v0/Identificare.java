/*
 * Validates one identification block of a form. checkTag pulls each attribute through the shared
 * validator, keeps its text and typed value in fields, and reports rule errors on dates, flags and
 * list codes. aggregation then runs cross-field rules on those stored values: the due date and the
 * payment record number against the period, and the arithmetic between the P rows. Errors go to
 * _validator.addError with a rule code and a message built by fillParams. initialization resets
 * the fields, which the null tests in aggregation rely on to tell a value read in this pass from
 * one never read. setTimeToMidnight lets date comparisons ignore time of day.
 */
package ixtenex.v0;

import dec.DECConst;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class Identificare extends DataObjectRoot
{
    /**
     * Most attributes keep two fields: the text returned by the validator and, with the _f suffix,
     * the long copied from _validator._integerValue right after that read. Date attributes copy
     * _dateValue into a Date field instead.
     */
    Date scadenta_f;
    String luna;
    long luna_f;
    String luna_r;
    String an;
    long an_f;
    String d_alte;
    long d_alte_f;
    String d_reglem;
    long d_reglem_f;
    String d_rec;
    long d_rec_f;
    String d_anulare;
    String temei;
    long d_anulare_f;
    long temei_f;
    String cod_obligatie;
    String scadenta;
    String cod_bug;
    String nr_evid;
    String totalPlata_A;
    long totalPlata_A_f;
    String nume_declar;
    String prenume_declar;
    String functie_declar;
    String cif;
    long cif_f;
    String caen;
    long caen_f;
    String denumire;
    String adresa;
    String telefon;
    String fax;
    String email;
    String cifR;
    long cifR_f;
    String denR;
    String adrR;
    String telR;
    String faxR;
    String emailR;
    /**
     * P37 to P53 are the amount rows; aggregation checks equalities and ceilings among their _f
     * values, so each _f must be copied right after its own read or a check would use another
     * row's number.
     */
    String P37;
    long P37_f;
    String P39;
    long P39_f;
    String P40;
    long P40_f;
    String P41;
    long P41_f;
    String P42;
    long P42_f;
    String P421;
    String P422;
    String P4221;
    String P423;
    String P4231;
    long P421_f;
    long P422_f;
    long P4221_f;
    String P4222;
    long P4222_f;
    long P423_f;
    long P4231_f;
    String P43;
    long P43_f;
    String P44;
    long P44_f;
    String P45;
    long P45_f;
    String P46;
    long P46_f;
    String P47;
    long P47_f;
    String P48;
    long P48_f;
    String P49;
    long P49_f;
    String P50;
    long P50_f;
    /**
     * Slices of the 23-character nr_evid, cut in aggregation with 0-based substring bounds, so
     * poz1_2 holds characters 1-2, poz12_17 characters 12-17 and so on up to poz22_23.
     */
    String poz1_2;
    String poz3_5;
    String poz6_7;
    String poz8_11;
    String poz12_17;
    String poz18;
    String poz19_21;
    String poz22_23;
    /**
     * Copies of _validator._attributeOK taken right after scadenta and nr_evid were read;
     * aggregation parses or slices those strings only when the flags are true. initialization does
     * not reset them.
     */
    boolean nr_evid_ok = false;
    boolean scadenta_ok = false;
    Date data_s_f;
    String data_s;
    String luna_i;
    long luna_i_f;
    String an_i;
    long an_i_f;
    String primul_an_modif;
    long primul_an_modif_f;
    String ultimul_an_modif;
    long ultimul_an_modif_f;
    Date data_m_f;
    String data_m;
    Date data_i_f;
    String data_i;
    /**
     * Keeps the _attributeOK of the Data_M read, because the Data_I rules still need it after
     * Data_I itself has been read.
     */
    boolean data_m_ok;
    String P52;
    String P53;
    long P52_f;
    long P53_f;
    public Identificare(ValidatorImpl validator,
        DataObjectRoot parent)
    {
        super(validator, parent);
    }

    /**
     * Reads attributes in a fixed order between startValidation and endValidation. Each typed
     * value is taken from the validator's fields right after its call, so no other validator call
     * may be placed between a read and its copy.
     */
    public void checkTag(int codTag)
    {
        // sdf and sdf1 only feed the console print of scadenta further down. cal and cal1 are
        // scratch calendars reused by several checks, so each check sets them before reading them.
        SimpleDateFormat sdf=new SimpleDateFormat("ddMMyy");
        SimpleDateFormat sdf1=new SimpleDateFormat("dd.MM.yyyy");
        Calendar cal=Calendar.getInstance();
        Calendar cal1=Calendar.getInstance();
        startValidation(codTag);
        // Data_S -  perioada_an_fiscal - perioada_luna_fiscal  
        data_s=_validator.nextAttribute("Data_S", 10,
                                        3,
                                        1);
        // _dateValue and _attributeOK describe the Data_S read just made and must be taken before
        // the next validator call.
        data_s_f=_validator._dateValue;
        if(_validator._attributeOK)
        {
            // A valid Data_S yields the end year and month, e.g. 31.12.2023 gives an_f 2023 and
            // luna_f 12 (Calendar months start at 0, hence the +1). The later reads of the luna
            // and an attributes replace these, so the derived values only survive the early return
            // below.
            cal.setTime(data_s_f);
            an_f=cal.get(Calendar.YEAR);
            an=Long.toString(an_f);
            luna_f=cal.get(Calendar.MONTH)+1;
            luna=Long.toString(luna_f);
            // With _extractValuesFlag at 1 the method stops after Data_S, skipping every other
            // attribute and endValidation.
            if(_validator._extractValuesFlag==1)
                return;
        }else
        {
                // An invalid Data_S is reported but reading goes on; later Data_S checks test
                // data_s_f for null first.
                _validator.addError(1, "R_date", "camp data invalid",
                                    _validator.fillParams("Data de sfarsit (@0@)nu este o data calendaristica corecta in formatul zz.ll.aaaa",
                                                          new Object[] 
                                                          {
                                                              data_s
                                                          }));

        }
        // d_rec, d_anulare, d_alte and d_reglem are 0/1 flags read as integers limited to 0..1.
        d_rec =
                        _validator.nextAttributeInInterval(0, 1, "d_rec", 1,
        1,
        1);
        d_rec_f=_validator._integerValue;

        d_anulare =
                        _validator.nextAttributeInInterval(0, 1, "d_anulare", 1,
        1,
        1);
        d_anulare_f=_validator._integerValue;
        // temei is limited to 1..2.
        temei =
                        _validator.nextAttributeInInterval(1, 2, "temei", 1,
                                                           1,
                                                           0);
        temei_f=_validator._integerValue;
        // R4b tests the text of temei rather than temei_f, so an absent temei triggers it when
        // d_anulare is 1.
        if((d_anulare_f==1) && temei==null)
        {
            _validator.addError(1, "R4b", "",
                _validator.
                fillParams("Atunci cand campul d_anulare@0@ este bifat atunci temei @1@ <> null",
                new Object[]
                {
                    d_anulare, temei
                }));
        }
        // cod_obligatie must be in _params.nomenclat_cod_obl; it gates the Data_M and Data_I rules
        // below and must fill positions 3-5 of nr_evid in aggregation.
        cod_obligatie =
                        _validator.nextAttributeInList(_params.nomenclat_cod_obl, "cod_obligatie", 3, 4, 
                       1);
        // Start month and year come from their own attributes, with an_i limited to 2021..2050; R6
        // and R7 later tie them to Data_I.
        luna_i=_validator.nextAttributeInInterval(1, 12, "luna_i", 2,
        1,
        1);
        luna_i_f=_validator._integerValue;
        an_i=_validator.nextAttributeInInterval(2021, 2050, "an_i", 4,
        1,
        1);
        an_i_f=_validator._integerValue;
        // These reads replace the luna and an derived from Data_S; an is limited to 2022..2050,
        // and R8 and R9 later compare both with Data_S.
        luna=_validator.nextAttributeInInterval(1, 12, "luna", 2,
        1,
        1);
        luna_f=_validator._integerValue;
        an=_validator.nextAttributeInInterval(2022, 2050, "an", 4,
        1,
        1);
        an_f=_validator._integerValue;
        d_alte=_validator.nextAttributeInInterval(0, 1, "d_alte", 1,
        1,
        1);
        d_alte_f=_validator._integerValue;
        d_reglem=_validator.nextAttributeInInterval(0, 1, "d_reglem", 1,
        1,
        1);
        d_reglem_f=_validator._integerValue;
        // primul_an_modif_f chooses which Data_I rule applies below; ultimul_an_modif_f chooses
        // which Data_S rule aggregation applies.
        primul_an_modif =
                        _validator.nextAttributeInInterval(0, 1, "primul_an_modif", 4, 
        1,
        0);
        primul_an_modif_f=_validator._integerValue;
        ultimul_an_modif=
          _validator.nextAttributeInInterval(0, 1, "ultimul_an_modif", 4, 
          1,
          0);
        ultimul_an_modif_f=_validator._integerValue;
        data_m =
                        _validator.nextAttribute("Data_M", 10, 3,
        0);
      data_m_f=_validator._dateValue;
      data_m_ok=_validator._attributeOK;
      // Data_I is read only inside this block, that is when cod_obligatie is present and the
      // Data_M read reported OK; otherwise data_i stays as initialization left it and R6 and R7
      // are skipped.
      if(cod_obligatie!=null)
          {
          // R12.2: a given Data_M must fall in year an_i, e.g. Data_M 01.07.2023 needs an_i 2023.
          if((data_m!=null) && _validator._attributeOK )
          {
              cal.setTime(data_m_f);
              if(cal.get(Calendar.YEAR)!=an_i_f)
              {
                  _validator.addError(1, "R12.2", "",
                      _validator.fillParams("Data Data_M<>null, atunci anul(Data_M)(@0@)=an_i(@1@)",
                      new Object[]
                      {
                          Integer.toString(cal.get(Calendar.YEAR)), an_i
                      }));
                  
              }
          }
      // _attributeOK here is still the flag of the Data_M read, since no validator call came
      // between.
      if(_validator._attributeOK)   
      {    
        data_i =
                        _validator.nextAttribute("Data_I", 10, 3,
        1);
      data_i_f=_validator._dateValue;             
      // The Data_I rules below apply only when d_alte is not 1.
      if(d_alte_f!=1)
      {
          if((data_m!=null) && data_m_ok)
          {
            cal1.setTime(data_m_f);
            // cal.set changes only the date fields and keeps the time of day cal already had, so
            // both sides go through setTimeToMidnight before comparing.
            cal.set(cal1.get(Calendar.YEAR), Calendar.JANUARY, 1);
            // With primul_an_modif 1, Data_I must be 1 January of Data_M's year, e.g. Data_M
            // 15.03.2023 needs Data_I 01.01.2023; otherwise Data_I must equal Data_M as a Date,
            // time of day included.
            if(primul_an_modif_f==1)
            {
                if(data_i_f!=null && setTimeToMidnight(data_i_f).compareTo(setTimeToMidnight(cal.getTime()))!=0)
                {
                    _validator.addError(1, "R15.1", "",
                        _validator.fillParams("Data_I(@0@)=01.01.Anul(data_m)(@1@)",
                        new Object[]
                        {
                            data_i, cal.getTime().toString()
                        }));
                }
            }
            else
            {
                if(data_i_f!=null)
                {
                    if (data_i_f.compareTo(data_m_f) != 0)
                    {
                        _validator.addError(1, "R15.1", "",
                        _validator.fillParams("Data_I(@0@)=Data_M(@1@)",
                                              new Object[]
                                              {
                                              data_i, data_m
                                              }));
                    }
                }
          }
          }
          // Without Data_M, Data_I must be 1 January of an_i, e.g. an_i 2023 needs 01.01.2023.
          if(data_m==null)
          {
              cal.set((int)an_i_f, Calendar.JANUARY, 1);
              if(data_i_f!=null && setTimeToMidnight(data_i_f).compareTo(setTimeToMidnight(cal.getTime()))!=0)
              {
                  _validator.addError(1, "R15.2", "",
                      _validator.fillParams("Data_I(@0@)=01.01.an_i(@1@)",
                      new Object[]
                      {
                          data_i, cal.getTime().toString()
                      }));
              }
          }

      }
      }
      }
      // R6: the month of Data_I must equal luna_i, e.g. Data_I 01.04.2023 needs luna_i 4.
      if(data_i!=null && data_i_f!=null)
      {
          cal.setTime(data_i_f);            
          int luna_din_data_i= cal.get(Calendar.MONTH)+1;

          if (luna_din_data_i!= luna_i_f)
          {
              _validator.addError(1, "R6", "",
                  _validator.fillParams("-  Luna de inceput de  exercitiu financiar (@0@)  nu corespunde cu  Data de inceput de  exercitiu financiar (@1@) ",
                  new Object[]
                  {
                      luna_i, Integer.toString(luna_din_data_i)
                  }));
          }
      }
      // This sits outside the data_i test; cal holds Data_I only when it was read, so R7 is
      // checked only then.
      int anul_din_data_i=cal.get(Calendar.YEAR);
      // R7 example: Data_I 01.04.2023 needs an_i 2023.
      if (data_i_f!=null && anul_din_data_i!= an_i_f)
      {
          _validator.addError(1, "R7", "",
              _validator.fillParams("- Anul de inceput de  exercitiu financiar (@0@)   nu corespunde cu  Data de inceput de  exercitiu financiar  (@1@)  ",
              new Object[]
              {
                  an_i, Integer.toString(anul_din_data_i)
              }));
      }
      // R8 and R9 tie the luna and an attributes to Data_S, e.g. Data_S 31.12.2023 needs luna 12
      // and an 2023.
      if(data_s!=null && data_s_f!=null)
      {
          cal.setTime(data_s_f);
          int luna_din_data_s=cal.get(Calendar.MONTH)+1;
          if( luna_din_data_s!= luna_f)
          {
              _validator.addError(1, "R8", "",
                  _validator.fillParams("-  Luna de sfarsit de  exercitiu financiar (@0@)  nu corespunde cu  Data de sfarsit de  exercitiu financiar (@1@) ",
                  new Object[]
                  {
                      luna, Integer.toString(luna_din_data_s)
                  }));
          }

          int anul_din_data_s=cal.get(Calendar.YEAR);
          if ( anul_din_data_s != an_f)
          {
              _validator.addError(1, "R9", "",
                  _validator.fillParams("- Anul de sfarsit de  exercitiu financiar  (@0@)    nu corespunde cu  Data de sfarsit de  exercitiu financiar  (@1@)  ",
                  new Object[]
                  {
                      an, Integer.toString(anul_din_data_s)
                  }));
          }
      }

        // scadenta_ok and nr_evid_ok are taken at once, before the next read changes _attributeOK.
        scadenta =
                        _validator.nextAttribute("scadenta", 8, 4,
        1);
        scadenta_ok=_validator._attributeOK;
        cod_bug =
                        _validator.nextAttribute("cod_bug", 10, 4,
        1);

        nr_evid =
                        _validator.nextAttribute("nr_evid", 23, 4,
        1);
        nr_evid_ok=_validator._attributeOK;
        // totalPlata_A is limited to the single value 0.
        totalPlata_A=_validator.nextAttributeInInterval(0, 0, "totalPlata_A", 0, 
        1,
        1);
        totalPlata_A_f=_validator._integerValue;
        nume_declar =
                        _validator.nextAttribute("nume_declar", 75, 4,
        1);
        prenume_declar =
                        _validator.nextAttribute("prenume_declar", 75, 4,
        1);
        functie_declar =
                        _validator.nextAttribute("functie_declar", 50, 4,
        1);
        // cif goes through nextAttributeAsCui and cifR through nextAttributeAsCif; each leaves its
        // number in _integerValue for the copy that follows.
        cif =
                        _validator.nextAttributeAsCui("cif", 1);
        cif_f=_validator._integerValue;
        // caen must be in _params.nomenclat_caen.
        caen =
                        _validator.nextAttributeInList(_params.nomenclat_caen, "caen", 4, 4, 
                       1);
        caen_f=_validator._integerValue;
        denumire =
                        _validator.nextAttribute("denumire", 200, 4,
        1);
        adresa =
                        _validator.nextAttribute("adresa", 1000, 4,
        1);
        telefon =
                        _validator.nextAttribute("telefon", 15, 4,
        0);
        fax =
                        _validator.nextAttribute("fax", 15, 4,
        0);
        email =
                        _validator.nextAttribute("email", 200, 4,
        0);
        cifR =
                        _validator.nextAttributeAsCif("cifR", 0);
        cifR_f=_validator._integerValue;
        denR =
                        _validator.nextAttribute("denR", 200, 4,
        0);
        adrR =
                        _validator.nextAttribute("adrR", 1000, 4,
        0);
        telR =
                        _validator.nextAttribute("telR", 15, 4,
        0);
        faxR =
                        _validator.nextAttribute("faxR", 15, 4,
        0);
        emailR =
                        _validator.nextAttribute("emailR", 200, 4,
        0);

        // Only prints the due date reformatted to dd.MM.yyyy, or the parse exception, on standard
        // output; no rule error comes from here, since R17 in aggregation does the checking.
        if(scadenta!=null)
        try
        {
            System.out.println(sdf1.format(sdf.parse(scadenta)));
        }
        catch (ParseException ex)
        {
            System.out.println(ex.toString());
        }           
        // P37, P39, P48 and P50 are limited to 0..DECConst.LONG_15; the other P rows also accept
        // negatives down to DECConst.M_LONG_15.
        P37 =
                        _validator.nextAttributeInInterval(0, DECConst.LONG_15,"P37", 0, 
        1,
        0);
        P37_f=_validator._integerValue;
        P39 =
                        _validator.nextAttributeInInterval(0, DECConst.LONG_15,"P39", 0, 
        1,
        0);
        P39_f=_validator._integerValue;
        P40 =
                        _validator.nextAttributeInInterval(DECConst.M_LONG_15,DECConst.LONG_15,"P40",0, 
        1,
        0);
        P40_f=_validator._integerValue;
        P41 =
                        _validator.nextAttributeInInterval(DECConst.M_LONG_15,DECConst.LONG_15,"P41",0, 
        1,
        0);
        P41_f=_validator._integerValue;
        P42 =
                        _validator.nextAttributeInInterval(DECConst.M_LONG_15,DECConst.LONG_15,"P42",0, 
        1,
        0);
        P42_f=_validator._integerValue;
        P421 =
                        _validator.nextAttributeInInterval(DECConst.M_LONG_15,DECConst.LONG_15,"P421",0, 
        1,
        0);
        P421_f=_validator._integerValue;
        P422 =
                        _validator.nextAttributeInInterval(DECConst.M_LONG_15,DECConst.LONG_15,"P422",0, 
        1,
        0);
        P422_f=_validator._integerValue;
        P4221 =
                        _validator.nextAttributeInInterval(DECConst.M_LONG_15,DECConst.LONG_15,"P4221",0, 
        1,
        0);
        P4221_f=_validator._integerValue;
        P4222 =
                        _validator.nextAttributeInInterval(DECConst.M_LONG_15,DECConst.LONG_15,"P4222",0, 
        1,
        0);
        P4222_f=_validator._integerValue;
        P423 =
                        _validator.nextAttributeInInterval(DECConst.M_LONG_15,DECConst.LONG_15,"P423",0, 
        1,
        0);
        P423_f=_validator._integerValue;
        P4231 =
                        _validator.nextAttributeInInterval(DECConst.M_LONG_15,DECConst.LONG_15,"P4231",0, 
        1,
        0);
        P4231_f=_validator._integerValue;
        P43 =
                        _validator.nextAttributeInInterval(DECConst.M_LONG_15,DECConst.LONG_15,"P43",0, 
        1,
        0);
        P43_f=_validator._integerValue;
        P44 =
                        _validator.nextAttributeInInterval(DECConst.M_LONG_15,DECConst.LONG_15,"P44",0, 
        1,
        0);
        P44_f=_validator._integerValue;
        P45 =
                        _validator.nextAttributeInInterval(DECConst.M_LONG_15,DECConst.LONG_15,"P45",0, 
        1,
        0);
        P45_f=_validator._integerValue;
          P46 =
                        _validator.nextAttributeInInterval(DECConst.M_LONG_15,DECConst.LONG_15,"P46",0, 
        1,
        0);
        P46_f=_validator._integerValue;
        P47 =
                        _validator.nextAttributeInInterval(DECConst.M_LONG_15,DECConst.LONG_15,"P47",0, 
        1,
        0);
        P47_f=_validator._integerValue;
        P48 =
                        _validator.nextAttributeInInterval(0, DECConst.LONG_15,"P48", 0, 
        1,
        0);
            P48_f=_validator._integerValue;
        P49 =
                        _validator.nextAttributeInInterval(DECConst.M_LONG_15,DECConst.LONG_15,"P49",0, 
        1,
        0);
        P49_f=_validator._integerValue;

        P50 =
                        _validator.nextAttributeInInterval(0, DECConst.LONG_15,"P50", 0, 
        1,
        0);
        P50_f=_validator._integerValue;
        P52 =
                        _validator.nextAttributeInInterval(DECConst.M_LONG_15,DECConst.LONG_15,"P52",0, 
        1,
        0);
        P52_f=_validator._integerValue;
        P53 =
                        _validator.nextAttributeInInterval(DECConst.M_LONG_15,DECConst.LONG_15,"P53",0, 
        1,
        0);
        P53_f=_validator._integerValue;
        // Pairs with startValidation at the top; the early return for _extractValuesFlag never
        // reaches it.
        endValidation(codTag);
    }

    /**
     * Runs cross-field rules on the fields checkTag filled, making no attribute reads of its own.
     * Its null tests assume initialization cleared the fields before that checkTag pass.
     */
    public void aggregation(int codTag)
    {
        // cal starts on Data_S moved to the 25th, the due date R17 expects, e.g. Data_S 31.12.2023
        // gives 25.12.2023; without Data_S it is today's month moved to the 25th. The same cal is
        // moved again further down.
        Calendar cal=Calendar.getInstance();
        long val=0;
        String scadenta1=null;
        String scadenta6=null;
        if(data_s_f!=null)
            cal.setTime(data_s_f);
        cal.set(Calendar.DAY_OF_MONTH, 25);
        // Every due-date and nr_evid rule up to the P-row checks runs only when scadenta has more
        // than four characters.
        if (scadenta!=null && scadenta.length()>4)
        {
            // Keeps all but the last four characters and appends the last two, shortening a
            // four-digit year. For example, "25.01.2024" gives "25.01.24", and removing the dots
            // below makes it "250124" for positions 12-17.
            String an_2 = scadenta.substring(scadenta.length()-2,scadenta.length());
            String scadenta_nrevid=scadenta.substring(0,scadenta.length()-4)+ an_2;
            // Only the eight-character form is parsed as ddMMyy. The ten-character form is the one
            // split into nr_evid positions below.
            if (scadenta_ok && scadenta != null && scadenta.length() == 8) 
            {
 
                SimpleDateFormat sdf=new SimpleDateFormat("ddMMyy");
                try
                {
                    // A failed parse reports R17 as a format error; a successful one is compared
                    // at midnight with the 25th held in cal.
                    scadenta_f = sdf.parse(scadenta);
                }
                catch (Throwable e)
                {
                    _validator.addError(1, "R17", "camp scadenta invalid",
                                        _validator.fillParams("Scadenta @0@ nu este in formatul zzllaa",
                                                              new Object[] 
                                                              {
                                                                 scadenta
                                                              }));
                }
                // scadenta_f is cleared in initialization, so a failed parse leaves it null and skips
                // the comparison.
                if(scadenta_f!=null)
                    if(setTimeToMidnight(scadenta_f).compareTo(setTimeToMidnight(cal.getTime()))!=0)
                    {
                        _validator.addError(1, "R17", "camp scadenta invalid",
                                            _validator.fillParams("Scadenta @0@ trebuie sa fie @1@ ",
                                                                  new Object[] 
                                                                  {
                                                                    scadenta, cal.getTime().toString()
                                                                  }));                        
                    }
            }
            // A non-23-character nr_evid gets R18. The else branch, taken for length 23 or null,
            // slices it only when both reads passed and scadenta has ten characters, the form that
            // gives scadenta1.
            if(nr_evid!=null && nr_evid.length()!=23)
            {
                _validator.addError(1, "R18", "camp numar evidenta invalid","");
            }
            else
            {
                if(nr_evid_ok && scadenta_ok && scadenta.length()==10)
                {
                    poz1_2=nr_evid.substring(0,2);
                    poz3_5=nr_evid.substring(2,5);
                    poz6_7=nr_evid.substring(5,7);
                    poz8_11=nr_evid.substring(7,11);
                    poz12_17=nr_evid.substring(11,17);
                    poz18=nr_evid.substring(17,18);
                    poz19_21=nr_evid.substring(18,21);
                    poz22_23=nr_evid.substring(21,23);
                    scadenta1 = scadenta_nrevid.replace(".","");                  
                }
            }
            //pt ultimul an de modificare trebuie sa fie zile de final de an
            if(data_m_f!=null)
                cal.setTime(data_m_f);
            // convertedDate1 is Data_M plus one year minus one day, e.g. 01.07.2023 gives
            // 30.06.2024; without Data_M it is counted from the 25th date in cal.
            cal.add(Calendar.YEAR,1);
            cal.add( Calendar.DAY_OF_YEAR, -1 );
            Date convertedDate1 = cal.getTime();
            // cal is reset to Data_M so convertedDate2 is counted from Data_M again instead of
            // from convertedDate1; it comes out one day earlier, 29.06.2024 in the example.
            if(data_m_f!=null)
                cal.setTime(data_m_f);
            cal.add(Calendar.YEAR,1);
            cal.add( Calendar.DAY_OF_YEAR, -2 );
            Date convertedDate2 = cal.getTime();
            // These R16 rules apply only when d_alte is 0 and Data_M was read.
            if(d_alte_f==0 && data_m_f!=null)
            {
                if(ultimul_an_modif_f==1)
                {
                      // With ultimul_an_modif 1 only the year is checked: getYear counts from 1900
                      // on both sides, so any Data_S in 2024 passes for Data_M in 2023.
                      if(data_s_f!=null && data_s_f.getYear() !=(data_m_f.getYear()+1))
                      {
                          _validator.addError(1, "R16", "",
                              _validator.fillParams("trebuie ca Data_S(@0@)=31.12.an (@1@)",
                              new Object[]
                              {
                                  data_s,
                                  convertedDate1.toString()
                              }));
                      }
                }
                else
                {
                    if(data_s_f!=null)
                    {
                        // The error fires only when Data_S at midnight equals neither
                        // convertedDate1 nor convertedDate2; those two keep Data_M's time of day,
                        // since only data_s_f is truncated here.
                        if((setTimeToMidnight(data_s_f).after(convertedDate1) ||
                            setTimeToMidnight(data_s_f).before(convertedDate1)) &&
                            (setTimeToMidnight(data_s_f).after(convertedDate2) ||
                            setTimeToMidnight(data_s_f).before(convertedDate2)))
                        {
                            _validator.addError(1, "R16", "",
                           _validator.fillParams("trebuie ca Data_S(@0@)=data_m (@2@) + 364zile sau 365 zile an bisect(@1@) / (@3@) ",
                            new Object[]{data_s, convertedDate1.toString(),data_m, convertedDate2.toString()}));
                        }
                    }
              }
          }
          // Data_S may not fall before Data_I, checked whenever both dates exist.
          if(data_i_f!=null && data_s_f!=null && data_s_f.before(data_i_f))
          {
              _validator.addError(1, "R16", "",
           _validator.fillParams("Trebuie ca Data_s(@0@)>=Data_i(@1@)",new Object[]{data_s,data_i}));
          }
          
          // scadenta6 is the eight-character form with dots and slashes removed, or the longer
          // form unchanged; the due month is read from the two characters before its last two,
          // e.g. "25.03.24" gives "250324" and month 03. Integer.parseInt throws if those two are
          // not digits.
          if(scadenta.length()>4 && data_s_f!=null)
          {
              if(scadenta.length()==8)
              {
                  scadenta6=scadenta.replace(".","");
                  scadenta6=scadenta6.replace("/","");
              }
              else
              {
                  scadenta6=scadenta;
              }
            int LL=data_s_f.getMonth()+1;
            int LL1=LL+1;
            if(LL1 == 13)
                LL1 = 1;
            // With d_reglem 1 the due month must be three months after Data_S's month, wrapping
            // past December: getMonth is 0-based, so December gives 11+4=15, minus 12, month 3.
            if(d_reglem_f==1)
            {
               LL=data_s_f.getMonth()+4;
               if(LL>12)
                   LL-=12;
               if(LL!=Integer.parseInt(scadenta6.substring(scadenta6.length()-4,scadenta6.length()-2)))
               {_validator.addError(1, "Err R17 Scadenta platii", "",
                    _validator.fillParams("daca d_reglem (@0@) = 1  atunci LL=LL+3 unde scadenta= ZZ.LL.AA din data_s (@1@)",
                    new Object[]
                    {
                        d_reglem, data_s
                    }));}
            }
            else
            {
               // Otherwise three or six months after are both accepted: December gives LL 3 and
               // LL1 11+7-12=6, and the error needs the due month to match neither.
               LL=data_s_f.getMonth()+4;
               LL1=data_s_f.getMonth()+7;
               if(LL>12)
                   LL-=12;
               if(LL1>12)
                   LL1-=12;
               if(LL!=Integer.parseInt(scadenta6.substring(scadenta6.length()-4,scadenta6.length()-2)) && LL1!=Integer.parseInt(scadenta6.substring(scadenta6.length()-4,scadenta6.length()-2)) )
               {_validator.addError(1, "Err R17 Scadenta platii", "",
                    _validator.fillParams("daca d_reglem (@0@) <> 1  atunci LL=LL+6 unde scadenta= ZZ.LL.AA din data_s (@1@)",
                    new Object[]
                    {
                        d_reglem, data_s
                    }));}

            }
          }
          // Runs only when the slices above were made, given initialization cleared them; it wants
          // positions 1-2 "11", 3-5 cod_obligatie, 6-7 "01", 8-11 luna plus the last two digits of
          // an (luna "12" and an "2023" give "1223"), 12-17 scadenta1 and 19-21 "000".
          if (cod_obligatie!=null && poz1_2 != null && poz3_5 != null && 
              poz6_7 != null && poz8_11 != null && 
              poz12_17 != null && poz19_21 != null && 
              (!poz1_2.equals("11") || !poz3_5.equals(cod_obligatie) || 
              !poz6_7.equals("01") || 
              !poz8_11.equals(luna + an.substring(2, 4))||
              !poz12_17.equals(scadenta1) || 
              !poz19_21.equals("000")))
          {
             _validator.addError(1, "R18", "numar de evidenta platii invalid",
                   _validator.fillParams("Numarul de evidenta platii(@0@)- cel putin una din pozitiile 1-2=(11)sau poz 6-7 = (01) sau poz 8-11 = (@1@) sau poz 12-17 =(@2@) sau poz 19-21 = (000)  sunt eronate ",
                  new Object[]
                  {
                     nr_evid, luna + an.substring(2, 4), scadenta1
                  }));
             
          }
          // Position 18 must be "0".
          if(poz18!=null)
          {
              if(!poz18.equals("0"))
              {
                  _validator.addError(1, "R18", "numar de evidenta platii invalid",
                                      _validator.fillParams("Numarul de evidenta platii(@0@) - daca data lichidare nu e completat, pozitia 18 trebuie sa fie 0",
                                                            new Object[] 
                                                            {
                                                               nr_evid
                                                            }));
              }
          }
          // A length under 23 gets R18 here as well as from the length test above; a length of 23
          // or more goes on to the check-digit sum.
          if (nr_evid!=null && nr_evid.length()<23)
          {
             _validator.addError(1, "R18", "Nr. de evidenta a platii este eronat",
                _validator.fillParams("nr_evid (@0@) - cifra control eronata",
                        new Object[] 
                        {
                            nr_evid
                        }));
          }
          else if (nr_evid!=null)
          {
            // cifra de control: suma primelor 21 de cifre = ultimele 2 cifre
            char [] bin = _validator.getBinaryValues(nr_evid); 
            // The first 21 values are summed and must equal the number formed by the last two,
            // e.g. a sum of 47 needs 4 and 7 at indexes 21 and 22. Nothing is checked when
            // getBinaryValues returns null.
            if(bin!=null)
            {
                val=0;
                for(int i=0;i<21; i++)
                    val= val + bin[i];
                if(val!=bin[21]*10+bin[22])
                {
                    _validator.addError(1, "R18", "Nr. de evidenta a platii este eronat",
                                     _validator.fillParams("nr_evid (@0@) - cifra control eronata",
                                                           new Object[]{nr_evid}));

                }
            }
          }
          
      }
      // P40 must equal P37 minus P39, e.g. 1000 and 300 need 700; val holds the expected value for
      // the message.
      val= (P37_f-P39_f);
      if(P40_f!=(P37_f-P39_f))
      {
            _validator.addError(1, "ERR rd.1#rd.1-rd.2", "",
            _validator.fillParams("profit impozabil/pierdere fiscala de recuperat in anii urmatori P40(@0@) trebuie sa fie =(P37-P39)(@1@)"
                                   ,new Object[]{P40,Long.toString(val)}));
      }
      // P42 is the sum of P421, P422 and P423 only. P4221, P4222 and P4231 are sub-rows, bounded
      // by the two checks after it.
      if(P42_f!=(P421_f+P422_f+P423_f))
      {
            _validator.addError(1, "ERR rd.5#rd.5.1+rd.5.2+rd.5.3", "",
            _validator.fillParams(" Total credit fiscal P42(@0@) trebuie sa fie suma P421(@1@)+P422(@2@)+P423(@3@)"
                                   ,new Object[]{P42,P421,P422,P423}));
      }
      // P422 may exceed the sum of its sub-rows P4221 and P4222 but not fall below it; P423 is
      // bounded the same way by P4231.
      if(P422_f<(P4221_f+P4222_f))
      {
            _validator.addError(1, "ERR rd.5.2#rd.5.2.1+rd.5.2.2", "",
            _validator.fillParams("impozit pe profit scutit P422(@0@) trebuie sa fie >= P4221(@1@)+ P4222(@2@) )"
                                  ,new Object[]{P422,P4221,P4222}));

      }
      if(P423_f<P4231_f)
      {
            _validator.addError(1, "ERR rd.5.3<rd.5.3.1", "",
            _validator.fillParams("P423(@0@) trebuie sa fie >= P4231 (@1@) )"
                                  ,new Object[]{P423,P4231}));
                                  
      }
      
      // P47 must equal P41 minus P42 through P46, e.g. 1000-200-100-0-0-0 needs 700.
      val=(P41_f-P42_f- P43_f- P44_f- P45_f- P46_f)  ;
      if(P47_f!=val)
      {
          _validator.addError(1, "ERR rd. 4-rd.5-rd.6-rd.7-rd.8-rd.9<0", "",
          _validator.fillParams("P47(@0@) trebuie sa fie = P41-P42-P43-P44-P45-P46 (@1@) >=0 )"
                                ,new Object[]{P47,Long.toString(val)}));
      }
      // The sign of (P47+P50)-(P48+P49) decides which row is checked: 700+0-(200+100)=400 needs
      // P52 400, while a result of -150 needs P53 150; the other row is left unchecked.
      if((P47_f+ P50_f-(P48_f+P49_f ))>=0)
      {
          if(P52_f!=(P47_f+ P50_f-(P48_f+P49_f )))
          {
              val=(P47_f+ P50_f-(P48_f+P49_f )); 
              _validator.addError(1, "ERR (rd.10+rd.13) - (rd.11+rd.12) <0 ", "",
              _validator.fillParams("P52(@0@) trebuie sa fie = (P47+P50)–(P48+P49)(@1@) )"
                                    ,new Object[]{P52,Long.toString(val)}));
          }
      }
      else
      {
          if(P53_f!=(P48_f+ P49_f)-(P47_f+P50_f))
          {
              val=(P48_f+P49_f)-(P47_f+P50_f); 
              _validator.addError(1, "ERR (rd.11+ rd.12) - (rd.10+rd13) <0", "",
              _validator.fillParams("P53(@0@) trebuie sa fie = =(P48+P49)- (P47+P50) (@1@) )"
                                    ,new Object[]{P53,Long.toString(val)}));

          }

      }
      // Each later row may be at most P41 minus the rows before it, e.g. P41 1000 with P421 600
      // lets P422 be at most 400.
      if(P422_f>P41_f-P421_f)
      {
          _validator.addError(1, "Rd.5.2.2<=Rd.4-Rd.5.1", "",
          _validator.fillParams("P422(@0@) trebuie sa fie <= P41(@1@)-P421(@2@)  )"
                                ,new Object[]{P422,P41,P421}));
      }
      if(P423_f>P41_f-P421_f-P422_f)
      {
          _validator.addError(1, "Rd.5.3<=Rd.4-Rd.5.1-Rd.5.2", "",
          _validator.fillParams("P423(@0@) trebuie sa fie <= P41(@1@)-P421(@2@)-P422_f  )"
                                ,new Object[]{P423,P41,P421,P422}));
      }
      // The same cascade continues for P43 through P46 against P41 minus P42 and each row already
      // checked.
      if(P43_f>P41_f-P42_f)
      {
          _validator.addError(1, "Rd.6<=Rd.4-Rd.5", "",
          _validator.fillParams("P43(@0@) trebuie sa fie <= P41(@1@)-P42(@2@)  )"
                                ,new Object[]{P43,P41,P42}));
      }
      if(P44_f>P41_f-P42_f-P43_f)
      {
          _validator.addError(1, "Rd.7<=Rd.4-(Rd.5+Rd.6)", "",
          _validator.fillParams("P44(@0@) trebuie sa fie <= P41(@1@)-P42(@2@)-P43 (@3@) )"
                                ,new Object[]{P44,P41,P42,P43}));
      }
      if(P45_f>P41_f-P42_f-P43_f-P44_f)
      {
          _validator.addError(1, "Rd.8<=Rd.4-(Rd.5+Rd.6+Rd.7)", "",
          _validator.fillParams("P45(@0@) trebuie sa fie <= P41(@1@)-P42(@2@)-P43 (@3@)-P44 (@4@) )"
                                ,new Object[]{P45,P41,P42,P43,P44}));
      }
      if(P46_f>P41_f-P42_f-P43_f-P44_f-P45_f)
      {
          _validator.addError(1, "Rd.9<=Rd.4-(Rd.5+Rd.6+Rd.7+Rd.8)", "",
          _validator.fillParams("P46(@0@) trebuie sa fie <= P41(@1@)-P42(@2@)-P43 (@3@)-P44(@4@) -P45(@5@) )"
                                ,new Object[]{P46,P41,P42,P43,P44,P45}));
      }

    }
    /**
     * Clears the attribute fields to null or 0 so a new pass starts from nothing; nr_evid_ok,
     * scadenta_ok, ultimul_an_modif and ultimul_an_modif_f are not touched here.
     */
    public void initialization()
    {
        scadenta_f=null;
        data_m_ok=false;
        data_i_f=null;
        data_i=null;
        data_m_f=null;
        data_m=null;
        primul_an_modif=null;
        primul_an_modif_f=0;
        luna=null;
        luna_r=null;
        luna_f = 0;
        an=null;
        an_f=0;
        d_alte=null;
        d_alte_f=0;
        d_reglem=null;
        d_reglem_f=0;
        d_rec=null;
        d_rec_f=0;
        d_anulare=null;
        temei=null;
        d_anulare_f=0;
        temei_f=0;
        cod_obligatie=null;
        scadenta=null;
        cod_bug=null;
        nr_evid=null;
        totalPlata_A=null;
        totalPlata_A_f=0;
        nume_declar=null;
        prenume_declar=null;
        functie_declar=null;
        cif=null;
        cif_f=0;
        caen=null;
        caen_f=0;
        denumire=null;
        adresa=null;
        telefon=null;
        fax=null;
        email=null;
        cifR=null;
        cifR_f=0;
        denR=null;
        adrR=null;
        telR=null;
        faxR=null;
        emailR=null;
        P37=null;
        P37_f=0;
        P39=null;
        P39_f=0;
        P40=null;
        P40_f=0;
        P41=null;
        P41_f=0;
        P42=null;
        P42_f=0;
        P43=null;
        P43_f=0;
        P44=null;
        P44_f=0;
        P45=null;
        P45_f=0;
        P46=null;
        P46_f=0;
        P47=null;
        P47_f=0;
        P48=null;
        P48_f=0;
        P49=null;
        P49_f=0;
        P50=null;
        P50_f=0;
        poz1_2=null;
        poz3_5=null;
        poz6_7=null;
        poz8_11=null;
        poz12_17=null;
        poz18=null;
        poz19_21=null;
        poz22_23=null;
        data_s_f=null;
        data_s=null;
        // luna was set to null a few lines above, so luna_i also becomes null.
        luna_i=luna;
        luna_i_f=0;
        an_i=null;
        an_i_f=0;
        P421=null;
        P422=null;
        P4221=null;
        P4222=null;
        P423=null;
        P4231=null;
        P421_f=0;
        P422_f=0;
        P4221_f=0;
        P4222_f=0;
        P423_f=0;
        P4231_f=0;
        P52=null;
        P53=null;
        P52_f=0;
        P53_f=0;

    }
    /**
     * Returns a new Date for the same day at 00:00:00.000 in the default time zone, or null for
     * null, so compareTo, before and after ignore time of day; the argument itself is not changed.
     */
    private Date setTimeToMidnight(Date date) {
        if (date == null) {
            return null;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }

}
