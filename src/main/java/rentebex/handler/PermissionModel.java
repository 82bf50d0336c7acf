/*
 * One permission to request, with the requestCode PermissionHelper may use for a batch.
 */
package rentebex.handler;

public class PermissionModel {

    public String name;
    public String permission;
    public String explain;
    public int requestCode;

    public PermissionModel(String name, String permission, String explain, int requestCode) {
        this.name = name;
        this.permission = permission;
        this.explain = explain;
        this.requestCode = requestCode;
    }
}
