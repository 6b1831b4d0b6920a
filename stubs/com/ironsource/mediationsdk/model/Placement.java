package com.ironsource.mediationsdk.model;

/**
 * Stand-in for an ironSource placement: only the reward it grants.
 */
public class Placement
{
    private final String rewardName;

    public Placement(String rewardName)
    {
        this.rewardName = rewardName;
    }

    public String getRewardName()
    {
        return rewardName;
    }
}
