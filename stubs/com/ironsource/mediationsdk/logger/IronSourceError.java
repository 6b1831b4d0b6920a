package com.ironsource.mediationsdk.logger;

/**
 * Stand-in for an ironSource error. The stand-in's ads never fail, so none is made.
 */
public class IronSourceError
{
}
