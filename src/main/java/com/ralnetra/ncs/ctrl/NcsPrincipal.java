package com.ralnetra.ncs.ctrl;

import java.security.Principal;

/**
 * The NcsPrincipal holds the name of a principal.
 */
public class NcsPrincipal implements Principal {
  /**
   * Returned unchanged by getName; may be null if constructed with null.
   */
  private String userName; //users name (the principal)


  /**
   * Construct an NcsPrincipal with a user name.
   *
   * @param userName the user name for the NcsPrincipal
   */
  public NcsPrincipal(String userName) {
    this.userName = userName;
  }



  /**
   * Return the name for this principal.
   *
   * Makes Ncs Principal compatible with JAAS by implementing the
   * Principal interface-method getName
   *
   * @return the name of this principal.
   */
  @Override
  public String getName() {
    return userName;
  }
}
