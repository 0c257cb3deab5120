/*
 * Stand-in for the bus client library's CustomLoader: the class loader of the bus classes.
 */
package com.ixravio.careaware.ibus.core.bind;

public final class CustomLoader
{
    private CustomLoader()
    {
    }

    public static final class Advanced
    {
        private Advanced()
        {
        }

        public static ClassLoader getEyeOfProvidence()
        {
            return CustomLoader.class.getClassLoader();
        }
    }
}
