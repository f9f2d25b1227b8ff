package com.pelmeVio.ivory.main.bean;

/**
 * One page of a paged list: the page's data and the number of the last page.
 */
public class Page<T> {
    private T data;
    private int lastPage;

    public T getData() {
        return data;
    }

    public int getLastPage() {
        return lastPage;
    }
}
