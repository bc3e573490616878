package com.branoro.aircondition.obm.component.page.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of a paged list as the server answers it (JSON fields page, nextPage, list): the page
 * number (from 1), whether another page follows, and the items of this page.
 */
public class PageData<T> {

    private int page;
    private boolean nextPage;
    private List<T> list;

    public int getPage() {
        return page;
    }

    public boolean isNextPage() {
        return nextPage;
    }

    /**
     * Never null; an answer without items gives an empty list.
     */
    public List<T> getList() {
        return list == null ? new ArrayList<>() : list;
    }
}
