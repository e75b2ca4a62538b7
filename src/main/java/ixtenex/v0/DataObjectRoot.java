/*
 * Declares the common contract for data objects that ValidatorImpl drives: checkTag runs one
 * element's checks, and the package-visible _validated flag tells validate whether aggregation may
 * follow.
 */
package ixtenex.v0;

/**
 * Base of the data objects: each checks one element of a declaration for its validator.
 * startValidation and endValidation bracket one element's check, and the validator runs
 * aggregation only for an element whose check reached endValidation.
 */
public abstract class DataObjectRoot
{
    /**
     * One Params instance is shared by every data object, so each nomenclature file is read once,
     * when this class is initialized; a missing resource makes that initialization throw.
     */
    protected static final Params _params = new Params();
    protected ValidatorImpl _validator;
    boolean _validated;

    public DataObjectRoot(ValidatorImpl validator, DataObjectRoot parent)
    {
        _validator = validator;
    }

    public abstract void checkTag(int codTag);

    public abstract void aggregation(int codTag);

    public abstract void initialization();

    public void startValidation(int codTag)
    {
        _validated = false;
    }

    public void endValidation(int codTag)
    {
        _validated = true;
    }
}
