/*
 * Three distinct integer request codes, 2, 3 and 12, each kept unique so a returned code
 * identifies its request.
 */
package sa.elraro.makkahbuses.utility.constants;

public class PermissionConstants {

    public static final int USER_MANAGEMENT_PERMISSION_WRITE_EXTERNAL_STORAGE = 2;
    public static final int USER_MANAGEMENT_PERMISSION_READ_EXTERNAL_STORAGE = 3;
    public static final int CAMERA_PERMISSION_CODE = 12;
}
