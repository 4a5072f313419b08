// Stand-in for the chat SDK (com.alibaba.mobileim): a contact from the locally cached friend list
// (IYWContactService.getContactsFromCache).
package com.alibaba.mobileim.contact;

public interface IYWDBContact extends IYWContact {
}
