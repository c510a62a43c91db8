// Stand-in for the app's backend server: the small data set that MirrorStubServer answers from
// (categories, stickers and their suggestions per language, stories, dynamic sets, currency rates,
// sticker-pack feed, fitting-room items, merch products, face parts, random faces and custom stickers). Written for this project; holds no real content.
package com.velralia.stubserver

internal const val MIRROR_STUB_DATA = """
{
  "categories": {
    "hi": {"color": "#FFC107", "sort_order": 1, "name": {"en": "Hi", "de": "Hallo", "ru": "Привет"}},
    "love": {"color": "#E91E63", "sort_order": 2, "name": {"en": "Love", "de": "Liebe", "ru": "Любовь"}},
    "positive": {"color": "#4CAF50", "sort_order": 3, "name": {"en": "Positive", "de": "Positiv", "ru": "Позитив"}},
    "negative": {"color": "#607D8B", "sort_order": 4, "name": {"en": "Negative", "de": "Negativ", "ru": "Негатив"}},
    "celebration": {"color": "#9C27B0", "sort_order": 5, "name": {"en": "Celebration", "de": "Feier", "ru": "Праздник"}}
  },
  "emojis": [
    {"id": "101", "slug": "wave", "categories": ["hi"], "suggestions": {"en": ["Hi", "Hello"], "de": ["Hallo"], "ru": ["Привет"]}, "suggestions_hidden": {"en": ["hey"]}},
    {"id": "102", "slug": "good_morning", "categories": ["hi"], "dyn_set": "daytime", "suggestions": {"en": ["Good morning"], "de": ["Guten Morgen"], "ru": ["Доброе утро"]}},
    {"id": "103", "slug": "heart", "categories": ["love"], "suggestions": {"en": ["Love", "Heart"], "de": ["Liebe"], "ru": ["Люблю"]}},
    {"id": "104", "slug": "hug", "categories": ["love"], "is_friendmoji": true, "suggestions": {"en": ["Hug"], "de": ["Umarmung"], "ru": ["Обнимаю"]}},
    {"id": "105", "slug": "laugh", "categories": ["positive"], "animated": true, "suggestions": {"en": ["LOL", "Laugh"], "de": ["Lachen"], "ru": ["Смешно"]}},
    {"id": "106", "slug": "thumbs_up", "categories": ["positive"], "suggestions": {"en": ["OK", "Yes"], "de": ["Ja"], "ru": ["Да"]}},
    {"id": "107", "slug": "high_five", "categories": ["positive"], "is_friendmoji": true, "suggestions": {"en": ["High five"], "de": ["Abklatschen"], "ru": ["Дай пять"]}},
    {"id": "108", "slug": "sad", "categories": ["negative"], "suggestions": {"en": ["Sad"], "de": ["Traurig"], "ru": ["Грустно"]}},
    {"id": "109", "slug": "angry", "categories": ["negative"], "paid": true, "suggestions": {"en": ["Angry"], "de": ["Wütend"], "ru": ["Злюсь"]}},
    {"id": "110", "slug": "party", "categories": ["celebration"], "changeable_emotion": true, "suggestions": {"en": ["Party"], "de": ["Party"], "ru": ["Вечеринка"]}},
    {"id": "111", "slug": "birthday", "categories": ["celebration"], "paid": true, "suggestions": {"en": ["Happy birthday"], "de": ["Alles Gute"], "ru": ["С днём рождения"]}},
    {"id": "112", "slug": "story_pose", "categories": [], "suggestions": {"en": ["Pose"]}},
    {"id": "113", "slug": "smile", "categories": ["positive"], "suggestions": {"en": ["Smile"], "de": ["Lächeln"], "ru": ["Улыбка"]}}
  ],
  "dyn_sets": {"daytime": ["night", "morning", "day", "evening"]},
  "stories": [{"id": "201", "key": "story_pose"}, {"id": "202", "key": "story_wave"}],
  "currency": {"USD": 1.0, "EUR": 0.92, "GBP": 0.79, "RUB": 90.0},
  "stickerpacks": {
    "kenga": [{"suggestion": "hi", "emotion": "wave", "premium": false}, {"suggestion": "love", "emotion": "heart", "premium": true}],
    "anime": [{"suggestion": "hi", "emotion": "wave", "premium": false}],
    "mau": [{"suggestion": "party", "emotion": "party", "premium": false}]
  },
  "fitting_room": ["room_sofa", "room_beach"],
  "merch": [{"product_id": "tshirt", "name": "T-shirt", "sticker_id": {"kenga": "101", "anime": "101", "mau": "103"},
             "colors": [{"id": "white", "hex": "#FFFFFF", "price": 19.99}, {"id": "black", "hex": "#000000", "price": 21.99}]}],
  "parts": {"hair": {"templates": 3, "colors": ["#3E2723", "#FFEB3B", "#D84315"]},
            "eyes": {"templates": 2, "colors": ["#1565C0", "#2E7D32"]},
            "mouth": {"templates": 2, "colors": []}},
  "custom_emojis": [{"id": 301, "default_emotion": "smile", "default_text_color": "#000000", "text_bbox": {"x0": 0.1, "y0": 0.7, "width": 0.8, "height": 0.2}},
                    {"id": 302, "default_emotion": "surprise", "default_text_color": "#FFFFFF", "text_bbox": {"x0": 0.1, "y0": 0.05, "width": 0.8, "height": 0.2}}],
  "emotions": ["smile", "surprise", "sad"],
  "random_faces": {"male": {"hair": 2, "eyes": 2, "mouth": 2}, "female": {"hair": 3, "eyes": 1, "mouth": 2}},
  "styles": ["kenga", "anime", "mau"]
}
"""
