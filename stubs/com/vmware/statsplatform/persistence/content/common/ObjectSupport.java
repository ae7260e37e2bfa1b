package com.vmware.statsplatform.persistence.content.common;

import java.io.Serializable;

/**
 * Stand-in for outside code that can't be had: the base class of the criteria objects. Only its
 * place in the type hierarchy is used; it is Serializable and adds nothing else.
 */
public class ObjectSupport implements Serializable {

    private static final long serialVersionUID = 1L;
}
