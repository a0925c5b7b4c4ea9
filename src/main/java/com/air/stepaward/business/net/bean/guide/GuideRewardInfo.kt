package com.air.stepaward.business.net.bean.guide

/** The guide reward reply; the host reads none of its fields. */
class GuideRewardInfo
