/*
 * Wraps a list of entries, each holding one ProjectVO under projectArticle.
 */
package com.brataren.pubbenefit.project.vo;

import java.util.List;

public class ProjectListVO {
    public List<ProjectArticle> projectList;

    public class ProjectArticle {
        public ProjectVO projectArticle;
    }
}
