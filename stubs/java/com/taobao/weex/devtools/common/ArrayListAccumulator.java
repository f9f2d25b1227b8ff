/* Stand-in for ArrayListAccumulator of the Weex inspector (com.taobao.weex.devtools), which no registry serves: a plain stand-in written from the app's callers. */
package com.taobao.weex.devtools.common;

import java.util.ArrayList;

public class ArrayListAccumulator<E> extends ArrayList<E> {
}
