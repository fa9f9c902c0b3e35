/*
 * Holds the two built-in terminal roles in a static map that is filled once when the class
 * initialises. alpha gets full access. operator is granted command by command, using the ids of
 * nodes in the XNodeTerminal.ROOT tree, so that tree is built when this class is first used.
 * getRole matches names exactly, while getEquivalentRole folds case and falls back to operator.
 */
package com.calvodex.dataengine.xnode.terminal;

import java.util.HashMap;

public class TerminalRoleManager
{
  private static HashMap<String, TerminalRole> roleMap = new HashMap<String, TerminalRole>();

  static {
    // alpha is granted everything at once rather than by id.
    TerminalRole alphaRole = new TerminalRole("alpha");
    alphaRole.enableFullAccess();

    TerminalRole operatorRole = new TerminalRole("operator");
    operatorRole.setAccess(XNodeTerminal.ROOT.getCmdId(), true);
    operatorRole.setAccess(XNodeTerminal.ROOT.help.getCmdId(), true);

    // Under dr, operator gets the stem, its help, show and show-detail.
    operatorRole.setAccess(XNodeTerminal.ROOT.dr.getCmdId(), true);
    operatorRole.setAccess(XNodeTerminal.ROOT.dr.help.getCmdId(), true);
    operatorRole.setAccess(XNodeTerminal.ROOT.dr.show.getCmdId(), true);
    operatorRole.setAccess(XNodeTerminal.ROOT.dr.show_detail.getCmdId(), true);

    // main_block's help is not granted to operator. main_block itself is, so that the five listed
    // actions can be reached.
    operatorRole.setAccess(XNodeTerminal.ROOT.dr.main_block.getCmdId(), true);
    operatorRole.setAccess(XNodeTerminal.ROOT.dr.main_block.count_index.getCmdId(), true);
    operatorRole.setAccess(XNodeTerminal.ROOT.dr.main_block.count_raw.getCmdId(), true);
    operatorRole.setAccess(XNodeTerminal.ROOT.dr.main_block.check_index.getCmdId(), true);
    operatorRole.setAccess(XNodeTerminal.ROOT.dr.main_block.repair_index.getCmdId(), true);
    operatorRole.setAccess(XNodeTerminal.ROOT.dr.main_block.reindex.getCmdId(), true);

    // Under admin, only the stem, help and port-show are granted.
    operatorRole.setAccess(XNodeTerminal.ROOT.admin.getCmdId(), true);
    operatorRole.setAccess(XNodeTerminal.ROOT.admin.help.getCmdId(), true);
    operatorRole.setAccess(XNodeTerminal.ROOT.admin.port_show.getCmdId(), true);

    // account grants help and logout, and exit sits directly under the root.
    operatorRole.setAccess(XNodeTerminal.ROOT.account.getCmdId(), true);
    operatorRole.setAccess(XNodeTerminal.ROOT.account.help.getCmdId(), true);
    operatorRole.setAccess(XNodeTerminal.ROOT.account.logout.getCmdId(), true);
    operatorRole.setAccess(XNodeTerminal.ROOT.exit.getCmdId(), true);

    roleMap.put("alpha", alphaRole);
    roleMap.put("operator", operatorRole);
  }

  /**
   * Exact, case-sensitive lookup: any name other than "alpha" or "operator", including "Alpha",
   * returns null.
   */
  public static TerminalRole getRole(String roleName)
  {
    return roleMap.get(roleName);
  }

  /**
   * "ALPHA" or "Alpha" resolves to alpha. Every other name, e.g. "guest", resolves to operator, so
   * for a non-null name this always returns one of the two roles.
   */
  public static TerminalRole getEquivalentRole(String roleName){
	 String eqRoleName = "";
	 if (roleName.toLowerCase().equals("alpha")) {
       eqRoleName = "alpha";
     } else if (roleName.toLowerCase().equals("operator") ) {
       eqRoleName = "operator";
     } else {
       eqRoleName = "operator";
     }
     return roleMap.get(eqRoleName);
  }
}
