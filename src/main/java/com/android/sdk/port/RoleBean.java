/*
 * Immutable role details a game reports through SDKPay.enterGame; Plugin.submitRoleInfo posts its
 * four strings as the roleid, rolename, rolelevel and serverid form fields.
 */
package com.android.sdk.port;

public class RoleBean {

    private final String roleId, roleName, roleLevel, serverId;

    public RoleBean(String roleId, String roleName, String roleLevel, String serverId) {
        this.roleId = roleId;
        this.roleName = roleName;
        this.roleLevel = roleLevel;
        this.serverId = serverId;
    }

    public String getRoleId() { return roleId; }
    public String getRoleName() { return roleName; }
    public String getRoleLevel() { return roleLevel; }
    public String getServerId() { return serverId; }
}
