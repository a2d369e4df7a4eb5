/*
 * Holds the app's C2D_MESSAGE permission name as a string constant.
 */
package bramelin.beauty;

public final class Manifest
{
    public static final class permission
    {
        public static final String C2D_MESSAGE="bramelin.beauty.permission.C2D_MESSAGE";
    }

}
