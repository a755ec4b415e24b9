package app.ad.core.reward;

import ads.reward.RewardAdLoader;

/**
 * Reward ad asked for with a container: the video plays full screen all the same, so this is
 * RewardAdLoader; destroyAd also clears the container.
 */
public class RewardHandler extends RewardAdLoader {
}
