package com.cydetec.pagetracks.functions;

/**
 * The JSON body of one page-tracks upload batch, made by TracksDataFactory.createOneData.
 */
public class TracksPostData<T> {
}
