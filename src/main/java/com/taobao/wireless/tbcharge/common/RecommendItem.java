/*
 * Plain holder for one recommended app parsed from the cached JSON, also attached to its list row
 * as the tag.
 */
package com.taobao.wireless.tbcharge.common;

final class RecommendItem {
    
    String description;
    
    final AppRecommendActivity owner;
    
    RecommendItem(AppRecommendActivity owner) {
        this.owner = owner;
    }
    
    String imageUrl;
    
    String title;
    
    String url;
    
}
