package com.google.android.gms.common.api;

/**
 * Stand-in for a Play services status: only its message.
 */
public class Status
{
    private final String message;

    public Status(String message)
    {
        this.message = message;
    }

    public String getStatusMessage()
    {
        return message;
    }
}
