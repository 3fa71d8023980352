package com.zoho.livechat.android.ui.activities

import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.zoho.livechat.android.R
import com.zoho.livechat.android.ui.fragments.ArticleFragment

/** Shows the article named by the [EXTRA_ARTICLE_ID] extra, for links from chats and widgets. */
class ArticlesActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.siq_kb_activity_articles)
        setSupportActionBar(findViewById<Toolbar>(R.id.siq_kb_toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setTitle(R.string.siq_articles_title)
        val articleId = intent.getStringExtra(EXTRA_ARTICLE_ID)
        if (articleId.isNullOrEmpty()) {
            finish()
            return
        }
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.siq_kb_article_container, ArticleFragment.newInstance(articleId))
                .commit()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressedDispatcher.onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    companion object {
        const val EXTRA_ARTICLE_ID = "article_id"
    }
}
